/*
 * One order as Gson maps it from server JSON, nesting the customer User, the PricePerGallons entry
 * and the Vehicle_Model along with times, quantities, payment, status and location.
 * MyFirebaseMessagingService parses it from push data, compares status with the completed status,
 * and puts it into a local broadcast as a Parcelable extra.
 */
package com.selmenex.user.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class My_Orders implements Parcelable {

    @Expose
    @SerializedName("uuid")
    public String uuid;
    @Expose
    @SerializedName("user")
    public User User;
    /**
     * The JSON key rating maps to the field rate.
     */
    @Expose
    @SerializedName("rating")
    public double rate;
    @Expose
    @SerializedName("pricePerGallon")
    public PricePerGallons pricePerGallon;
    @Expose
    @SerializedName("customerVehicle")
    public Vehicle_Model customerVehicle;
    @Expose
    @SerializedName("payment")
    public double payment;
    @Expose
    @SerializedName("endTime")
    public long endTime;
    @Expose
    @SerializedName("startTime")
    public long startTime;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("customerGallonQuantity")
    public double customerGallonQuantity;
    @Expose
    @SerializedName("gallonQuantity")
    public double gallonQuantity;
    @Expose
    @SerializedName("customerAdditionalNotes")
    public String customerAdditionalNotes;
    @Expose
    @SerializedName("customerAddress")
    public String customerAddress;
    @Expose
    @SerializedName("actualFuelAmount")
    public double actualFuelAmount;
    /**
     * Longitude and latitude are boxed Doubles, so they stay null when the JSON lacks them, while
     * the primitive number fields default to zero.
     */
    @Expose
    @SerializedName("longitude")
    public Double longitude;
    @Expose
    @SerializedName("latitude")
    public Double latitude;
    @Expose
    @SerializedName("amountWithHold")
    public String amountWithHold;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
