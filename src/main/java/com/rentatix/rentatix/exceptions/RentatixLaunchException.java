/*
 * Checked base exception for launch failures; the device, intent and key exceptions extend it, so
 * catching this type handles all three.
 */
package com.rentatix.rentatix.exceptions;

public class RentatixLaunchException extends Exception {
    private static final long serialVersionUID = 1654625996045189951L;

    public RentatixLaunchException() {
        super();
    }

    public RentatixLaunchException(String msg) {
        super(msg);
    }

    public RentatixLaunchException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
