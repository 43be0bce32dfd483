/*
 * Thrown by PrisaTor's show methods when init has not been called.
 */
package com.prisator;

public class InitSDKExeption extends Exception {
    public InitSDKExeption(String message) {
        super(message);
    }
}
