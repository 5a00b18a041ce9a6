/*
 * RentatixLaunchException subtype whose message is always the fixed text for an invalid intent.
 */
package com.rentatix.rentatix.exceptions;

public class RentatixIntentException extends RentatixLaunchException {
    public RentatixIntentException() {
        super("Invalid Intent");
    }
}
