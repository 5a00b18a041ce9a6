/*
 * Checked exception that validate throws when an action's inputs are rejected.
 */
package com.rentatix.rentatix.actions;

public class InvalidActionException extends Exception {
	public InvalidActionException() {
	}

	public InvalidActionException(String detailMessage) {
		super(detailMessage);
	}
}
