/*
 * Wraps the single serviceCharges amount, read from JSON as a double.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceCharges {
    @Expose
    @SerializedName("serviceCharges")
    public double serviceCharges;
}
