// Stand-in for Braintree Drop-in (a payment service): answers at once with a card nonce made from the client token, showing no form.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInActivity extends Activity {
    public static final String EXTRA_ERROR = "com.braintreepayments.api.dropin.EXTRA_ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientToken = getIntent().getStringExtra(DropInRequest.EXTRA_CLIENT_TOKEN);
        if (clientToken == null || clientToken.isEmpty()) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR, new Exception("Client token is missing")));
        } else {
            PaymentMethodNonce nonce = new PaymentMethodNonce("nonce-" + clientToken, "Visa", "ending in 00");
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, new DropInResult(nonce)));
        }
        finish();
    }
}
