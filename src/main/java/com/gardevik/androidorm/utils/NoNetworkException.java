/*
 * Signals missing connectivity as a SocketException carrying the fixed message "No network!".
 */
package com.gardevik.androidorm.utils;

import java.net.SocketException;

public class NoNetworkException extends SocketException {
    private static final long serialVersionUID = 2444341614218317310L;

    public NoNetworkException() {
        super("No network!");
    }
}
