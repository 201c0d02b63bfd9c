// Stand-in for Braintree payment models (a payment service): the one-time nonce for a card entered in Drop-in.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {
    private final String nonce;
    private final String typeLabel;
    private final String description;

    public PaymentMethodNonce(String nonce, String typeLabel, String description) {
        this.nonce = nonce;
        this.typeLabel = typeLabel;
        this.description = description;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public String getDescription() {
        return description;
    }
}
