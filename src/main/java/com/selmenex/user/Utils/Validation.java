package com.selmenex.user.Utils;

import android.util.Patterns;

public class Validation {

    public static boolean isValid_NotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters and spaces, with at least one letter.
     */
    public static boolean isValidname(String name) {
        return isValid_NotEmpty(name) && name.matches("^[a-zA-Z ]+$");
    }

    /**
     * 10 to 15 digits, with the spaces, brackets, dashes, dots and plus sign of a formatted
     * number.
     */
    public static boolean isValidPhone(String phone) {
        if (phone == null || !phone.trim().matches("^[0-9+()\\-. ]+$")) {
            return false;
        }
        int digits = phone.replaceAll("[^0-9]", "").length();
        return digits >= 10 && digits <= 15;
    }
}
