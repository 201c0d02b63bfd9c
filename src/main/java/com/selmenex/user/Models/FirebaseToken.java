/*
 * Wraps a push registration token for JSON, writing the field token under the key firebaseToken.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirebaseToken {
    @Expose
    @SerializedName("firebaseToken")
    public String token;
}
