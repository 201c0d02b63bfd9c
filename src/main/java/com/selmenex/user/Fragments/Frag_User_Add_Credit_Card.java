/*
 * Lets the signed-in user add a payment card through the Braintree drop-in UI, then registers it
 * with the server. onCreateView at once calls GetClientToken, which fetches a client token using
 * the stored bearer token. On success onBraintreeSubmit opens the drop-in with it, and
 * onActivityResult passes the returned nonce and card type to AddUserCreditCard, which posts them.
 * Server outcomes end in ShowMessageDailog, whose type decides both the icon and what OK does. The
 * loader is shown and hidden only when the host is MainActivity_User.
 */
package com.selmenex.user.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Views.TitleBar;
import com.google.gson.Gson;
import com.stripe.android.view.CardInputWidget;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_User_Add_Credit_Card extends BaseFragment {

    View root;
    Context con;
    /**
     * Set only from the token response and read by onBraintreeSubmit; it stays empty if the token
     * call fails.
     */
    String ServerClientToken = "";
    CardInputWidget card_input_widget;
    /**
     * Tags the drop-in launch so that onActivityResult acts only on that activity's result.
     */
    int REQUEST_CODE = 902;
    Button btn_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_add_card, container, false);
        con = getActivity();
        card_input_widget = root.findViewById(R.id.card_input_widget);
        btn_submit = root.findViewById(R.id.btn_submit);

        // The token request starts as soon as the view is built, so the drop-in opens with no tap
        // from the user.
        GetClientToken();

        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.frag_add_card;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar()
                .setTitle("Add Card")
                .enableBack();
    }

    private void GetClientToken(){

        // Without connectivity no request is sent: a snackbar is shown and actionBack leaves the
        // screen before anything else runs.
        if(!getContext().CheckInternetConnectivity()){
            makeInternetConnectionSnackbar();
            getFragmentActivity().actionBack();
            return;
        }
        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }
        // The stored token goes into the header as "Bearer <token>". The callback runs later,
        // after this method has returned.
        WebServiceFactory.getInstance().getClientToken("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Callback<WebResponse<Object>>() {
                    @Override
                    public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                        // Retrofit leaves the body null on an unsuccessful status. The error body
                        // is then parsed for its message.
                        if (response.body() != null) {
                            // A body that reports success and is not expired leads on to the
                            // drop-in. Otherwise its message is shown in an error dialog.
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {

                                try {
                                    Gson gson = new Gson();
                                    // The body field arrives as a generic Object, so Gson turns it
                                    // back into JSON to read it as a JSONObject; a body of
                                    // {"clientToken":"abc"} sets the token to "abc". A missing key
                                    // throws, which is caught and printed, and no dialog appears.
                                    String json = gson.toJson(response.body().body);
                                    JSONObject myobj = new JSONObject(json);
                                    ServerClientToken = myobj.getString("clientToken");
                                    onBraintreeSubmit();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ShowMessageDailog(2,response.body().message);
                            }
                            // Matches the showLoader before the request and runs whether or not
                            // the drop-in was launched.
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                        } else {
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                            // An error body that is not JSON or has no "message" key gives a
                            // generic error, while an IOException while reading it is only printed
                            // and shows no dialog.
                            try {
                                String message = new JSONObject(response.errorBody().string()).getString("message");
                                // The invalid-token message shows type 3, which sends the user to
                                // SignIn; any other message is shown as an error.
                                if(message.trim().equals(AppConstants.TOKEN_INVALID)){
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                                } else {
                                    ShowMessageDailog(2,message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                        t.printStackTrace();
                        // Reached when no HTTP response was produced, such as a network error, so
                        // the user sees only a generic message.
                        ShowMessageDailog(2,"Something went wrong, please try again!");
                        if (getContext() instanceof MainActivity_User) {
                            getContext().hideLoader();
                        }
                    }
                });
    }
    /**
     * Called only after ServerClientToken has been set. The drop-in is built from that token with
     * PayPal turned off.
     */
    public void onBraintreeSubmit() {
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(ServerClientToken);
        dropInRequest.disablePayPal();
        startActivityForResult(dropInRequest.getIntent(getContext()), REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == REQUEST_CODE) {
            if (Activity.RESULT_OK == resultCode) {
                // RESULT_OK carries a DropInResult, and its nonce and type label are what the
                // server receives.
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                String nonce = result.getPaymentMethodNonce().getNonce();
                String mCardType = result.getPaymentMethodNonce().getTypeLabel();
                result.getPaymentMethodNonce().getDescription();
                AddUserCreditCard(nonce, mCardType, "0000");
            }
            else if (resultCode == Activity.RESULT_CANCELED){
                // Cancelling the drop-in also leaves this screen through actionBack.
                getFragmentActivity().actionBack();
            }
            else {
                // Any other result code is treated as an error: the Exception is read from the
                // intent extra and its message is shown in a snackbar.
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
               makeSnackbar(error.getMessage());
            }
        }
    }
    /**
     * Posts the card with the same response handling as GetClientToken. Success shows a type-1
     * dialog whose OK button leaves the screen.
     */
    private void AddUserCreditCard( String nonce,String CardType,String last4digits) {
        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }
        // This map becomes the JSON request body, and every call sends "default" as false and
        // "isActive" as true.
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("default", false);
        jsonParams.put("lastDigits", last4digits);
        jsonParams.put("cardToken", nonce);
        jsonParams.put("cardType", CardType);
        jsonParams.put("stripeCustomer", "asdrwerwrw");
        jsonParams.put("isActive", true);

        // Serialised with the JSON content type, for example
        // {"default":false,"lastDigits":"0000",...}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
        WebServiceFactory.getInstance().AddCreditCard("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),body)
                .enqueue(new Callback<WebResponse<Object>>() {
                    @Override
                    public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                        if (response.body() != null) {
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {

                                try {
                                    ShowMessageDailog(1,"Card added successfully");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ShowMessageDailog(2,response.body().message);
                            }
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                        } else {
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                            try {
                                String message = new JSONObject(response.errorBody().string()).getString("message");
                                if(message.trim().equals(AppConstants.TOKEN_INVALID)){
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                                } else {
                                    ShowMessageDailog(2,message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                        t.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!");
                        if (getContext() instanceof MainActivity_User) {
                            getContext().hideLoader();
                        }
                    }
                });
    }
    /**
     * Shows one modal result dialog. Type 1 sets the check icon and its OK goes back; Type 2 sets
     * the error icon and its OK only dismisses; Type 3 keeps the layout's own icon and its OK ends
     * the session. Any other value just shows the message.
     */
    public void ShowMessageDailog(int Type,String Message) {
        // Returns without a dialog when getContext() gives null, so a late callback builds
        // nothing.
        if (getContext() == null)
            return;
        final Dialog dialogg = new Dialog(getContext());
        // Not cancelable, so the OK button is the only way out and its action runs whenever the
        // dialog is closed.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);

        ImageView Icon = dialogg.findViewById(R.id.imageView2);

        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);
        if (Type == 1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type == 2) {
            Icon.setImageResource(R.mipmap.error_icon);
        }
        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {
            if (Type == 1) {
               getFragmentActivity().actionBack();
            }
            else if(Type == 3){
                // Type 3 finishes the host activity, clears stored preferences when the host is
                // MainActivity_User, and starts SignIn from it.
                getContext().finish();
                if (getContext() instanceof MainActivity_User) {
                    PreferencesManager.clearData();
                }
               getContext().startActivity(new Intent(getContext(), SignIn.class));
            }
            // Dismissed after the chosen action, whatever the type.
            dialogg.dismiss();
        });
        dialogg.show();
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void inits() {

    }

    @Override
    public void setEvents() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the soft keyboard if a view in the host still has focus, so a keyboard opened here
        // does not stay up after the fragment leaves.
        View view = getContext().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
