/*
 * Checked exception without a message, thrown by LocationProvider.getBestLocation when no location
 * fix is known.
 */
package com.rentatix.rentatix.exceptions;

public class LocationNotFoundException extends Exception {
    public LocationNotFoundException() {
        super();
    }
}
