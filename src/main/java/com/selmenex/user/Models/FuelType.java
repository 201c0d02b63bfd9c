/*
 * A fuel type as Gson maps it, with uuid, name and price; price is kept as a string.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuelType {

    @Expose
    @SerializedName("uuid")
    public String uuid;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("price")
    public String price;

    /**
     * Sets only name and price, so uuid stays null for objects built here.
     */
    public FuelType(String name , String price)
    {
        this.name = name;
        this.price = price;
    }

}
