/*
 * Checked exception, with optional message, signalling a missing platform feature.
 */
package com.dordalix.systemevent;

public class NotSupportedException extends Exception {

    public NotSupportedException() {
        super();
    }

    public NotSupportedException(String msg) {
        super(msg);
    }
}
