/*
 * Wraps a failure as an ErrorType, a message and a BaseError, built either from a local message or
 * from an error parsed from the server.
 */
package com.jalrolix.biometrics.signature.network.response;

import com.jalrolix.biometrics.signature.ultils.ErrorType;

public class ResponseError {
    private BaseError error;
    private final String errorMessage;
    private final ErrorType errorType;

    public ResponseError(ErrorType type, String message) {
        this.errorType = type;
        this.errorMessage = message;
        // Gives local errors the same shape as server errors, with empty strings rather than null
        // for code and codeDesc.
        BaseError error = new BaseError();
        error.setError(type.toString());
        error.setDescription(message);
        error.setCode("");
        error.setCodeDesc("");
        this.error = error;
    }

    public BaseError getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Replaces only the BaseError; errorMessage and errorType are final and keep their constructor
     * values.
     */
    public void setError(BaseError baseError) {
        this.error = baseError;
    }

    public ResponseError(ErrorType type, BaseError baseError) {
        this.errorType = type;
        // The message comes from the description, so baseError must not be null.
        this.errorMessage = baseError.getDescription();
        this.error = baseError;
    }
}
