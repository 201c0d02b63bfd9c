/*
 * Pairs a string key with a numeric value; Value is a Number, so any numeric type fits.
 */
package com.selmenex.user.Models;

public class Pricing {
    public String Key;
    public Number Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public Number getValue() {
        return Value;
    }

    public void setValue(Number value) {
        Value = value;
    }
}
