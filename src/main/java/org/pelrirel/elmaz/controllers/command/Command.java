/*
 * Single-method contract: execute runs the work and returns its typed CommandResult.
 */
package org.pelrirel.elmaz.controllers.command;

public interface Command<R extends CommandResult> {
	R execute();
}
