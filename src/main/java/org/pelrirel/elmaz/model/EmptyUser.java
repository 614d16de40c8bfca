/*
 * Adds nothing to User; only its type tells it apart.
 */
package org.pelrirel.elmaz.model;

public class EmptyUser  extends User {
}
