/*
 * Body of findUnitTypeByTypeAndCode.
 */
package com.raldania.surveysdk.model.request;

public class FindUnitTypeByTypeAndCodeRequest {
    private String type;
    private String code;
    private int status;

    /**
     * type and code are both Strings, so their argument order must match the parameters. status is
     * stored as the given int.
     */
    public FindUnitTypeByTypeAndCodeRequest(String type, String code, int status) {
        this.type = type;
        this.code = code;
        this.status = status;
    }
}
