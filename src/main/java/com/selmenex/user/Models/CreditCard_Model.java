/*
 * Holds one saved payment card as Gson maps it from JSON: card token, last digits, uuid, Stripe
 * customer id, and the default and active flags. CreditCardNumber and Type carry no annotations,
 * unlike every other field.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditCard_Model {

    private String CreditCardNumber;
    private int Type;
    /**
     * The JSON key isDefault maps to the field isDefualt. The isDefualt/setDefualt accessors and
     * the isSelected/setSelected accessors below all read and write this one flag.
     */
    @Expose
    @SerializedName("isDefault")
    private boolean isDefualt;
    @Expose
    @SerializedName("cardToken")
    private String cardToken;
    @Expose
    @SerializedName("isActive")
    private boolean isActive;
    @Expose
    @SerializedName("stripeCustomer")
    private String stripeCustomer;
    @Expose
    @SerializedName("lastDigits")
    private String lastDigits;
    @Expose
    @SerializedName("uuid")
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    public boolean isDefualt() {
        return isDefualt;
    }

    public void setDefualt(boolean defualt) {
        isDefualt = defualt;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getStripeCustomer() {
        return stripeCustomer;
    }

    public void setStripeCustomer(String stripeCustomer) {
        this.stripeCustomer = stripeCustomer;
    }

    public String getCreditCardNumber() {
        return CreditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        CreditCardNumber = creditCardNumber;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Selection in this model is the default flag itself: selecting a card marks it as default,
     * and deselecting it clears that mark.
     */
    public boolean isSelected() {
        return isDefualt;
    }

    public void setSelected(boolean selected) {
        isDefualt = selected;
    }
}
