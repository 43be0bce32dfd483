/*
 * A survey config entry found by type and code; value holds its setting.
 */
package com.raldania.surveysdk.model;

public class ConfigPopupResponse {
    private String value;

    public String getValue() {
        return value;
    }
}
