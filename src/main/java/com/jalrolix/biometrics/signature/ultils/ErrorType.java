/*
 * Five failure categories, ranging from hardware errors to decoding errors.
 */
package com.jalrolix.biometrics.signature.ultils;

public enum ErrorType {
    HARDWARE_ERROR, AUTHENTICATE_FAILURE, SOME_THING_WENT_WRONG, BAD_SERVER_RESPONSE, DECODING_ERROR
}
