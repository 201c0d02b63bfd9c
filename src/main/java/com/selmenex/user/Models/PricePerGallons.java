/*
 * A per-gallon price record as Gson maps it, linking a price to a FuelType with primary and voided
 * flags and start and end times.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PricePerGallons {

    @Expose
    @SerializedName("voided")
    public boolean voided;
    @Expose
    @SerializedName("uuid")
    public String uuid;
    @Expose
    @SerializedName("price")
    public double price;
    @Expose
    @SerializedName("isPrimary")
    public boolean isPrimary;
    /**
     * The JSON key here is Id with a capital I, and its value is read as a double.
     */
    @Expose
    @SerializedName("Id")
    public double Id;
    @Expose
    @SerializedName("fuelType")
    public FuelType fuelType;
    @Expose
    @SerializedName("endTime")
    public double endTime;
    @Expose
    @SerializedName("startTime")
    public double startTime;
    @Expose
    @SerializedName("dateCreated")
    public long dateCreated;
}
