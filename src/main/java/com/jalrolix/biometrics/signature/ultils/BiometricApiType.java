/*
 * Kinds of biometric check. Fingerprint is the only one listed.
 */
package com.jalrolix.biometrics.signature.ultils;

public enum BiometricApiType {
    FINGER_PRINT
}
