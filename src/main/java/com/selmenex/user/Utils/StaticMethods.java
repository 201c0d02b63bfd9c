package com.selmenex.user.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class StaticMethods {

    /**
     * The minutes of an hour at which a delivery may start.
     */
    public static String[] dataminutes = {"0", "15", "30", "45"};

    /**
     * Formats epoch milliseconds in the device's time zone.
     */
    public static String getDateFromTicks(long ticks, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(ticks));
    }

    /**
     * At least 8 characters with 1 capital letter and 1 number.
     */
    public static boolean isValidPassword(String password) {
        return password.length() >= 8 && password.matches(".*[A-Z].*") && password.matches(".*[0-9].*");
    }

    public static MultipartBody.Part getMultiPartBody(String name, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
