/*
 * A customer vehicle as Gson maps it, stored in private fields behind getters and setters, several
 * of which bind to JSON keys with other names.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vehicle_Model {

    /**
     * The JSON key additionalNotes maps to AdditionalDetails, and licenseNumber maps to
     * LicensePlate below.
     */
    @Expose
    @SerializedName("additionalNotes")
    private String AdditionalDetails;
    @Expose
    @SerializedName("licenseNumber")
    private String LicensePlate;
    /**
     * Year is a String, so it is stored as received and never checked as a number.
     */
    @Expose
    @SerializedName("year")
    private String Year;
    @Expose
    @SerializedName("make")
    private String Make;
    @Expose
    @SerializedName("model")
    private String Model;
    @Expose
    @SerializedName("uuid")
    private String UUID;
    /**
     * The JSON key isPrimary maps to IsChecked, read and set through isChecked and setChecked, so
     * the checked state and the primary flag are one value.
     */
    @Expose
    @SerializedName("isPrimary")
    private boolean IsChecked;

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getMake() {
        return Make;
    }

    public void setMake(String make) {
        Make = make;
    }

    public String getModel() {
        return Model;
    }

    /**
     * The parameter is named mode, but it sets Model.
     */
    public void setModel(String mode) {
        Model = mode;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getAdditionalDetails() {
        return AdditionalDetails;
    }

    public void setAdditionalDetails(String additionalDetails) {
        AdditionalDetails = additionalDetails;
    }

    public String getLicensePlate() {
        return LicensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        LicensePlate = licensePlate;
    }
}
