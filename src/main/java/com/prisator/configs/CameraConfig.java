/*
 * Selects which camera to use: front, rear or both.
 */
package com.prisator.configs;

public enum CameraConfig {
    FRONT,
    REAR,
    BOTH
}
