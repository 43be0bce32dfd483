/*
 * Models one authorisation request that the server lists as pending and that the client sends
 * back, either alone or in a list. The same object is deserialized from the list endpoint and
 * reused as the outgoing body, so its fields and local flag travel with it.
 */
package com.jalrolix.biometrics.signature.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.biometrics.signature.ultils.StringUtils;

public class PendingAuthorisationRequest {
    @SerializedName("request")
    private String request;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("transaction_id")
    private String transactionID;

    @SerializedName("hash_algorithm")
    private String hashAlgorithm;

    @Expose(deserialize = false, serialize = false)
    private boolean isChecked;

    /**
     * The one id fills both requestId and transaction_id, so the two match until a setter changes
     * one of them.
     */
    public PendingAuthorisationRequest(String requestId, String request, String alg) {
        this.request = request;
        this.transactionID = requestId;
        this.requestId = requestId;
        this.hashAlgorithm = alg;
    }

    /**
     * True only when transaction_id, request and hash_algorithm all pass StringUtils.valid;
     * requestId is not tested.
     */
    public boolean check() {
        return StringUtils.valid(transactionID) && StringUtils.valid(request) && StringUtils.valid(hashAlgorithm);
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    public String getRequest() {
        return request;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setHashAlgorithm(String hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * Gives Gson a constructor to call when it builds items from a response.
     */
    public PendingAuthorisationRequest() {}
}
