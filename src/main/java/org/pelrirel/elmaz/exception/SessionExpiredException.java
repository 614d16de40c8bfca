/*
 * Checked exception with no fields or message of its own.
 */
package org.pelrirel.elmaz.exception;

public class SessionExpiredException extends Exception {
    private static final long serialVersionUID = -736664183077614625L;
}
