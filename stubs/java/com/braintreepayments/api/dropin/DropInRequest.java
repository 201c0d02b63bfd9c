// Stand-in for Braintree Drop-in (a payment service): builds the Intent that opens the Drop-in activity.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps only a client token and a PayPal flag; Braintree's DropInRequest offers many more options.
 */
public class DropInRequest {
    public static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    public static final String EXTRA_PAYPAL_DISABLED = "com.braintreepayments.api.dropin.EXTRA_PAYPAL_DISABLED";
    private String clientToken;
    private boolean payPalDisabled;

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    public DropInRequest disablePayPal() {
        payPalDisabled = true;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class)
                .putExtra(EXTRA_CLIENT_TOKEN, clientToken)
                .putExtra(EXTRA_PAYPAL_DISABLED, payPalDisabled);
    }
}
