package com.selmenex.user.Utils;

public class AppConstants {

    /** The server the app talks to: the server stand-in on this machine. */
    public static final String BASE_URL = "http://127.0.0.1:8089/api/";

    public static final String KEY_TOKEN = "key_token";
    /** The message the server sends with HTTP 401 for a missing or unknown token. */
    public static final String TOKEN_INVALID = "Invalid token";
    public static final String NOTIFICATION_TYPE_ORDER_COMPLETE = "orderComplete";
    public static final String isFromNotification = "isFromNotification";
    public static final String DATETIMEFORMART = "MM/dd/yyyy hh:mm a";

    public static final String Status_Pending = "Pending";
    public static final String Status_Accepted = "Accepted";
    public static final String Status_In_Route = "In Route";
    public static final String Status_Payment_Required = "Payment Required";
    public static final String Status_Completed = "Completed";
}
