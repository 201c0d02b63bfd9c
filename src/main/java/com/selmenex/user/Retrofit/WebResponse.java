package com.selmenex.user.Retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer envelope: a success flag, a message to show, the payload and whether the
 * session has expired.
 */
public class WebResponse<T> {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("body")
    public T body;
    @Expose
    @SerializedName("expired")
    public boolean expired;

    public boolean isSuccess() {
        return success;
    }

    public boolean isExpired() {
        return expired;
    }
}
