package com.lanvino.common.util.genband;

/**
 * A failed request to the Genband server.
 */
public class GenbandException extends Exception {

    public GenbandException(String message) {
        super(message);
    }

    public GenbandException(String message, Throwable cause) {
        super(message, cause);
    }
}
