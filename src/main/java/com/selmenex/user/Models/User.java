/*
 * A user profile as Gson maps it. The JSON key uuid maps to id and _token maps to token; the other
 * fields share their JSON names except profile picture.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @Expose
    @SerializedName("uuid")
    public String id;
    @Expose
    @SerializedName("firstName")
    public String firstName;
    @Expose
    @SerializedName("lastName")
    public String lastName;
    @Expose
    @SerializedName("phoneNumber")
    public String phoneNumber;
    @Expose
    @SerializedName("_token")
    public String token;
    @Expose
    @SerializedName("description")
    public String description;
    /**
     * The JSON key profilePicture maps to the capitalised field ProfilePicture.
     */
    @Expose
    @SerializedName("profilePicture")
    public String ProfilePicture;
    @Expose
    @SerializedName("email")
    public String email;
}
