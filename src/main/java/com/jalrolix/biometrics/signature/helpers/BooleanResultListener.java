/*
 * Single-method callback that receives one Boolean result, which may be null.
 */
package com.jalrolix.biometrics.signature.helpers;

interface BooleanResultListener {
    void onResult(Boolean value);
}
