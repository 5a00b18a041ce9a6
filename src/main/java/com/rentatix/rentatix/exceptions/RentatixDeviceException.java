/*
 * Launch failure with a fixed message saying the app cannot run on this device; a subtype of
 * RentatixLaunchException.
 */
package com.rentatix.rentatix.exceptions;

public class RentatixDeviceException extends RentatixLaunchException {
    private static final long serialVersionUID = 6882482709542548489L;

    public RentatixDeviceException() {
        super("Rentatix is unable to run on this device");
    }
}
