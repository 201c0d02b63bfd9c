/*
 * Shows one order's details from the fragment arguments and offers only the actions that order's
 * status allows. onCreateView copies the arguments, plus the saved user's phone number, into
 * fields and then picks a layout for the status. A pending order can be cancelled
 * (CancelOrderDialog, then CancelOrder). A payment-required order can be paid (GetDefualtCard,
 * then ShowConfirmScreen, then PayOrder). A completed order can be rated
 * (ShowRateExpereinceScreen, then rateService). Each request reports through ShowMessageDailog,
 * whose type code decides what its OK button does next: go back, sign out, or ask for a rating.
 * These dialogs and requests read the fields filled in onCreateView, so they only work after it
 * has run.
 */
package com.selmenex.user.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.CreditCard_Model;
import com.selmenex.user.Models.User;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Views.TitleBar;

import java.io.IOException;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getLayout names the same layout that onCreateView inflates itself. activityCreated, inits and
 * setEvents have empty bodies, so all view binding and state setup happens in onCreateView.
 */
public class Frag_User_Order_History_Detailed extends BaseFragment {


    /**
     * root is the inflated view handed back to the framework. con is the activity captured at
     * creation and is used by the payment-confirm and rating dialogs, while the other dialogs call
     * getContext() each time they are built.
     */
    View root;
    Context con;

    /**
     * These three sections are shown or hidden as a group by each status branch: the
     * amount-of-fuel, ratings and fuel-type rows.
     */
    ConstraintLayout cl_amount_fuel,cl_ratings,cl_amount_fuel_type;
    /**
     * One button serves several statuses. It is hidden for completed, in-route and accepted
     * orders. It is relabelled "Cancel Order" for pending orders. For payment-required orders it
     * keeps its layout text and starts payment.
     */
    Button btn_proceed_to_payment;
    /**
     * A display-only bar showing the order's rating. It is set from the arguments, again when the
     * rating dialog's OK is pressed, and again after rateService succeeds.
     */
    MaterialRatingBar ratingBar1;
    TextView txt_status,txt_payment_auth_text,txt_amount_and_status,txt_fuel_type,txt_amount_fuel,txt_location,txt_date_time,txt_gallon_quantity;

    /**
     * uuid identifies the order in the cancel, rate and pay requests. status selects the branch in
     * onCreateView. phoneNumber comes from the stored user, not the arguments, and appears on the
     * payment confirmation.
     */
    String uuid,status,phoneNumber;

    /**
     * Display strings copied from the arguments. Each one is an empty string when its key is
     * absent from the bundle.
     */
    String Payment;
    String DateTime;
    String FuelType;
    String AmountOfFuel;
    String Location;
    /**
     * A rating of 0.0 marks a completed order as not yet rated. Both doubles keep these defaults
     * when no arguments bundle is given.
     */
    double rating =0.0;
    double GallonQuantity =0.0;
    @Override
    protected int getLayout() {
        return R.layout.fragment_my_order_user_details;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        // resetTitleBar runs first so that state left by another screen is cleared before the
        // title and back arrow are set.
        titleBar.resetTitleBar().setTitle("Order Details").enableBack();
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view below is looked up on this root. Each id must exist in this layout, or
        // findViewById returns null and the later setter calls on that view throw.
        root = inflater.inflate(R.layout.fragment_my_order_user_details, container, false);
        con = getActivity();


        btn_proceed_to_payment = root.findViewById(R.id.btn_proceed_to_payment);

        cl_amount_fuel = root.findViewById(R.id.cl_amount_fuel);
        cl_ratings=root.findViewById(R.id.cl_ratings);
        cl_amount_fuel_type=root.findViewById(R.id.cl_amount_fuel_type);

        ratingBar1=root.findViewById(R.id.ratingBar1);

        txt_status = root.findViewById(R.id.txt_status);
        txt_payment_auth_text = root.findViewById(R.id.textView11);
        txt_amount_and_status = root.findViewById(R.id.txt_amount_and_status);
        txt_fuel_type = root.findViewById(R.id.txt_fuel_type);
        txt_amount_fuel = root.findViewById(R.id.txt_amount_fuel);
        txt_location=root.findViewById(R.id.txt_location);
        txt_date_time=root.findViewById(R.id.txt_date_time);

        // Precondition: the fragment must be created with an arguments bundle. status is only
        // assigned inside this block and is dereferenced unconditionally below.
        Bundle b = getArguments();

        if(b!=null)
        {
            uuid=b.getString("uuid","");
            // When the "Status" key is missing, the order is treated as completed.
            status=b.getString("Status", AppConstants.Status_Completed);
            Payment=b.getString("Payment","");
            DateTime=b.getString("DateTime","");
            FuelType=b.getString("FuelType","");
            AmountOfFuel=b.getString("AmountOfFuel","");
            Location=b.getString("Location","");
            rating=b.getDouble("rating",0.0);


            // A user must already be saved under this preferences key, because phoneNumber is read
            // from it directly. That number is later shown in the payment confirmation dialog.
            User user = PreferencesManager.getObject("user_pref_obj", User.class);
            phoneNumber=user.phoneNumber;

            GallonQuantity=b.getDouble("GallonQuantity",0.0);

        }

        // The cast drops the fraction, so a stored rating of 3.7 sets progress 3.
        ratingBar1.setProgress((int)rating);
        // Matching uses equalsIgnoreCase, so "completed" and "COMPLETED" select the same branch. A
        // status that matches none of the five constants leaves every view as the layout defines
        // it.
        if(status.equalsIgnoreCase(AppConstants.Status_Completed))
        {
            btn_proceed_to_payment.setVisibility(View.GONE);
            cl_amount_fuel.setVisibility(View.VISIBLE);
            cl_ratings.setVisibility(View.VISIBLE);
            cl_amount_fuel_type.setVisibility(View.VISIBLE);
            // Every branch makes the main bar display-only. New ratings are entered only through
            // the rating dialog.
            ratingBar1.setIsIndicator(true);

            txt_date_time.setText(DateTime);
            txt_amount_and_status.setText(Payment);
            txt_fuel_type.setText(FuelType);
            txt_amount_fuel.setText(AmountOfFuel);
            txt_status.setText("Completed");
            txt_location.setText(Location);

            // Completed orders that have not been rated yet prompt for a rating
            if(rating==0.0)
            {
                ShowRateExpereinceScreen(0);
            }
        }
        else if(status.equalsIgnoreCase(AppConstants.Status_In_Route))
        {
            btn_proceed_to_payment.setVisibility(View.GONE);
            cl_amount_fuel.setVisibility(View.GONE);
            cl_ratings.setVisibility(View.GONE);
            cl_amount_fuel_type.setVisibility(View.GONE);
            ratingBar1.setIsIndicator(true);

            txt_status.setText(AppConstants.Status_In_Route);
            txt_date_time.setText(DateTime);

            txt_fuel_type.setText(FuelType);
            txt_amount_fuel.setText(AmountOfFuel);

            txt_location.setText(Location);

            // Concatenating with an empty string turns Payment into a String for setText, whatever
            // its content.
            txt_amount_and_status.setText(""+ Payment);
        }
        else if(status.equalsIgnoreCase(AppConstants.Status_Accepted))
        {
            btn_proceed_to_payment.setVisibility(View.GONE);
            cl_amount_fuel.setVisibility(View.GONE);
            cl_ratings.setVisibility(View.GONE);
            cl_amount_fuel_type.setVisibility(View.GONE);
            ratingBar1.setIsIndicator(true);

            txt_status.setText(AppConstants.Status_Accepted);
            txt_date_time.setText(DateTime);

            txt_fuel_type.setText(FuelType);
            txt_amount_fuel.setText(AmountOfFuel);
            txt_location.setText(Location);

            txt_amount_and_status.setText(""+ Payment);

        }
        else if(status.equalsIgnoreCase(AppConstants.Status_Pending))
        {
            btn_proceed_to_payment.setVisibility(View.VISIBLE);
            btn_proceed_to_payment.setText("Cancel Order");
            // The lambda reads the uuid field when the button is pressed, not when the listener is
            // created.
            btn_proceed_to_payment.setOnClickListener((vcl)->{

                CancelOrderDialog(uuid);

            });
            cl_amount_fuel.setVisibility(View.GONE);
            cl_ratings.setVisibility(View.GONE);
            cl_amount_fuel_type.setVisibility(View.GONE);
            ratingBar1.setIsIndicator(true);

            txt_status.setText("Pending");
            txt_location.setText(Location);
            txt_date_time.setText(DateTime);

            txt_amount_and_status.setText(""+ Payment);
        }
        else if(status.equalsIgnoreCase(AppConstants.Status_Payment_Required))
        {
            btn_proceed_to_payment.setVisibility(View.VISIBLE);
            cl_amount_fuel.setVisibility(View.VISIBLE);
            cl_ratings.setVisibility(View.GONE);
            cl_amount_fuel_type.setVisibility(View.VISIBLE);
            ratingBar1.setIsIndicator(true);

            txt_date_time.setText(DateTime);
            txt_amount_and_status.setText(""+ Payment);
            txt_fuel_type.setText(FuelType);
            txt_amount_fuel.setText(AmountOfFuel);
            txt_status.setText("Payment Required");
            txt_location.setText(Location);

            btn_proceed_to_payment.setOnClickListener((view)->{

                // The default card is fetched first. The confirmation dialog opens only once that
                // card has arrived from the server.
                GetDefualtCard();
            });
        }

        return root;
    }

    @Override
    public void inits() {

    }

    @Override
    public void setEvents() {

    }

    /**
     * Asks for confirmation before cancelling. Cancel just closes the dialog. OK closes it first
     * and then sends the request, so the loader and result dialog are not shown underneath it.
     */
    public void CancelOrderDialog(String UUID)
    {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setTitle(null);
        Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);


        TextView text = dialog.findViewById(R.id.test2);
        text.setText("Are you sure you want to cancel this order?");

        dialogButtonCancel.setOnClickListener((vcc)->{

            dialog.dismiss();
        });

        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener((vv)->{

            dialog.dismiss();

            CancelOrder(UUID);

        });

        dialog.show();
    }

    /**
     * Builds the payment confirmation from the order fields and the fetched card. The card number
     * is masked with its last digits appended, for example getLastDigits "1234" gives "xxxx xxxx
     * xxxx 1234". Any exception thrown while building this dialog is caught and printed by the
     * caller in GetDefualtCard.
     */
    public void ShowConfirmScreen(CreditCard_Model CreditCard)
    {

        Dialog dialog = new Dialog(con);
        dialog.setContentView(R.layout.dialog_payment_approve);
        dialog.setTitle(null);


        Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel2);


        TextView txt_address = dialog.findViewById(R.id.txt_address);
        TextView txt_contact = dialog.findViewById(R.id.txt_contact);
        TextView txt_time_of_order_paced = dialog.findViewById(R.id.txt_time_of_order_paced);
        TextView txt_payment_status = dialog.findViewById(R.id.txt_payment_status);
        TextView txt_deposited_fuel = dialog.findViewById(R.id.txt_deposited_fuel);

        TextView txt_card_details = dialog.findViewById(R.id.txt_card_details);

        txt_address.setText(Location);
        txt_contact.setText(phoneNumber);
        txt_time_of_order_paced.setText(DateTime);
        txt_payment_status.setText(Payment);
        txt_deposited_fuel.setText(AmountOfFuel);

        txt_card_details.setText("xxxx xxxx xxxx "+CreditCard.getLastDigits());

        dialogButtonCancel.setOnClickListener((v)->{

            dialog.dismiss();
        });

        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);

        dialogButtonOk.setOnClickListener((v)->{

            dialog.dismiss();

            // PayOrder runs 100 ms later, after the confirm dialog has been dismissed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    PayOrder();
                }
            }, 100);

        });

        dialog.show();
    }

    /**
     * The rating dialog cannot be cancelled. It closes only when Yes is chosen in the follow-up
     * confirmation, so the user leaves it only by submitting a rating.
     */
    public void ShowRateExpereinceScreen(int rating)
    {

        Dialog dialogg = new Dialog(con);
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_rate_experience);
        dialogg.setTitle(null);

        MaterialRatingBar ratingBar = dialogg.findViewById(R.id.ratingBar);
        EditText edt_remarks = dialogg.findViewById(R.id.edt_remarks);

        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);

        dialogButtonOk.setOnClickListener((v)->{


            // These updates to the main screen happen as soon as OK is pressed, before the Yes/No
            // question. They stay in place even if No is chosen.
            txt_status.setText("Completed");
            ratingBar1.setProgress((int) ratingBar.getRating());


            btn_proceed_to_payment.setVisibility(View.GONE);
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes sends the rating and remarks and closes the rating dialog. No closes
                    // only the alert, leaving the rating dialog open so the user can choose again.
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:

                            rateService(ratingBar.getRating(),edt_remarks.getText().toString());

                            dialogg.dismiss();


                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The star count in the prompt is the rating cast to int. For example, 4.0 stars gives
            // "Confirm 4 star(s) rating?".
            builder.setMessage("Confirm " + (int)ratingBar.getRating() + " star(s) rating?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        });




        dialogg.show();

    }

    /**
     * Sends the star rating and remarks for this order's uuid. It stops with a snackbar when
     * offline.
     */
    final void rateService(float val,String remarks) {

        // The connectivity check runs before the loader is shown, so this early return has no
        // loader to hide.
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }

        // The loader is shown only when the host is MainActivity_User. Every hideLoader call is
        // guarded the same way, so each show is paired with a hide.
        if (getContext() instanceof MainActivity_User)
            getContext().showLoader();


        // The server receives a whole number of stars. Math.round turns 3.5 into 4 and 2.4 into 2.
        int rating=Math.round(val);

        // The saved token is sent as a bearer Authorization value, and the uuid field names the
        // order. The callback runs asynchronously after this method returns.
        WebServiceFactory.getInstance().RateService("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),uuid,rating,remarks)
                .enqueue(new Callback<WebResponse<Object>>() {
                    @Override
                    public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                        if (response.body() != null) {
                            // A parsed body counts as success only when isSuccess is true and
                            // isExpired is false. Anything else shows the server's message as an
                            // error dialog.
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {

                                try {

                                    ratingBar1.setProgress((int) val);
                                    // A type 1 dialog sends the user back from this screen when
                                    // its OK is pressed.
                                    ShowMessageDailog(1,"Rating saved successfully",0);

                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }

                            } else {
                                ShowMessageDailog(2,response.body().message,0);
                            }

                            // In the parsed-body case the loader is hidden after the result dialog
                            // has been requested, in both the success and the error branch.
                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                        } else {
                            // A response without a parsed body is an HTTP error. Its error body is
                            // read as JSON: a message equal to TOKEN_INVALID shows type 3 (back to
                            // sign-in), and any other message is shown as an error.
                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                            try {
                                JSONObject errorJson = new JSONObject(response.errorBody().string());
                                String Message = errorJson.getString("message");
                                if (Message.trim().equals(AppConstants.TOKEN_INVALID)) {
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!",0);
                                } else {
                                    ShowMessageDailog(2,Message,0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!",0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                        // onFailure covers requests that never produced an HTTP response, such as
                        // a network error. It always shows the generic error dialog and hides the
                        // loader.
                        t.printStackTrace();

                        ShowMessageDailog(2,"Something went wrong, please try again!",0);
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                    }
                });
    }

    /**
     * Sends the cancellation with a fixed reason. The JSON body is built from the map, for example
     * {"reason":"Cancelled by User","uuid":"<order uuid>"}. Offline handling, loader pairing and
     * error handling follow the same pattern as rateService.
     */
    private void CancelOrder(String uuid)
    {
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }

        if (getContext() instanceof MainActivity_User)
            getContext().showLoader();

        Map<String, Object> jsonParams = new ArrayMap<>();

        jsonParams.put("reason", "Cancelled by User");
        jsonParams.put("uuid", uuid);

        // The JSON text is sent with an application/json content type encoded as UTF-8. The token
        // goes separately in the Authorization header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        WebServiceFactory.getInstance().CancelOrder("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),body)
                .enqueue(new Callback<WebResponse<Object>>() {
                    @Override
                    public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {

                        if (response.body() != null) {
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {

                                try {


                                    // On success, the type 1 dialog returns to the previous screen
                                    // when OK is pressed, leaving the cancelled order's details.
                                    ShowMessageDailog(1,"Order cancelled successfully",0);

                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }

                            } else {
                                ShowMessageDailog(2,response.body().message,0);
                            }

                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                        } else {
                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                            try {
                                JSONObject errorJson = new JSONObject(response.errorBody().string());
                                String Message = errorJson.getString("message");
                                if (Message.trim().equals(AppConstants.TOKEN_INVALID)) {
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!",0);
                                } else {
                                    ShowMessageDailog(2,Message,0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!",0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                        t.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!",0);
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                    }
                });

    }

    /**
     * Fetches the user's default card. The WebResponse's body field carries the CreditCard_Model
     * used by the confirmation dialog. Error handling is the same as in the other requests.
     */
    private void GetDefualtCard()
    {
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }

        if (getContext() instanceof MainActivity_User)
            getContext().showLoader();

        WebServiceFactory.getInstance().getDefualtCard("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Callback<WebResponse<CreditCard_Model>>() {
                    @Override
                    public void onResponse(Call<WebResponse<CreditCard_Model>> call, Response<WebResponse<CreditCard_Model>> response) {

                        if (response.body() != null) {
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {

                                try {

                                    // Any exception raised while building the confirmation dialog
                                    // is caught here and printed. The loader is still hidden
                                    // afterwards.
                                    ShowConfirmScreen(response.body().body);

                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }

                            } else {
                                ShowMessageDailog(2,response.body().message,0);
                            }

                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                        } else {
                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                            try {
                                JSONObject errorJson = new JSONObject(response.errorBody().string());
                                String Message = errorJson.getString("message");
                                if (Message.trim().equals(AppConstants.TOKEN_INVALID)) {
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!",0);
                                } else {
                                    ShowMessageDailog(2,Message,0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!",0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WebResponse<CreditCard_Model>> call, Throwable t) {
                        t.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!",0);
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                    }
                });
    }

    /**
     * Pays for this order. It is reached only through the OK button of the confirmation dialog.
     * The body carries the order's uuid under the key "orderId", for example {"orderId":"<order
     * uuid>"}.
     */
    final void PayOrder() {

        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }

        if (getContext() instanceof MainActivity_User)
            getContext().showLoader();

        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("orderId", uuid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());


        WebServiceFactory.getInstance().PayOrder("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),body)
                .enqueue(new Callback<WebResponse<Object>>() {
                    @Override
                    public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                        if (response.body() != null) {
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {

                                try {

                                    // Type 5 chains into the rating dialog when its OK is pressed,
                                    // so a freshly paid order is rated next.
                                    ShowMessageDailog(5,"Order completed successfully",0);

                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }

                            } else {
                                ShowMessageDailog(2,response.body().message,0);
                            }

                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                        } else {
                            if (getContext() instanceof MainActivity_User)
                                getContext().hideLoader();
                            try {
                                JSONObject errorJson = new JSONObject(response.errorBody().string());
                                String Message = errorJson.getString("message");
                                if (Message.trim().equals(AppConstants.TOKEN_INVALID)) {
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!",0);
                                } else {
                                    ShowMessageDailog(2,Message,0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!",0);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                        t.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!",0);
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                    }
                });
    }

    // Type: 1 = success (go back), 2 = error, 3 = session expired (sign in again), 5 = paid (ask for rating)
    public void ShowMessageDailog(int Type,String Message,int rating)
    {
        // Callbacks can arrive after the fragment has lost its host. With no context, no dialog is
        // built and the message is dropped.
        if (getContext() == null)
            return;
        Dialog dialogg = new Dialog(getContext());
        // Because the dialog is cancelable, closing it with back or an outside tap skips the OK
        // actions. A type 1 dialog then does not go back, and a type 5 dialog does not ask for a
        // rating.
        dialogg.setCancelable(true);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);

        ImageView Icon = dialogg.findViewById(R.id.imageView2);

        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);


        // Type 3 sets no icon, so the layout's default image is shown.
        if(Type==1 || Type==5)
        {
            Icon.setImageResource(R.mipmap.mark_icon);
        }
        else if(Type==2)
        {
            Icon.setImageResource(R.mipmap.error_icon);
        }


        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);

        dialogButtonOk.setOnClickListener((v)->{

            if(Type==5)
            {
                ShowRateExpereinceScreen(rating);
            }
            else if(Type==3)
            {
                // The host activity is finished before SignIn starts, so pressing back from
                // sign-in does not return here. Stored preferences, including the token read by
                // every request, are cleared only when the host is MainActivity_User.
                getContext().finish();

                if (getContext() instanceof MainActivity_User)
                    PreferencesManager.clearData();

                getContext().startActivity(new Intent(getContext(), SignIn.class));
            }
            else if(Type==1)
            {
                // actionBack on the host activity leaves this details screen after a successful
                // cancel or rating.
                getFragmentActivity().actionBack();
            }
            // The dismiss runs after the action for every type. For type 5 it closes only this
            // message, since the rating dialog it opened is a separate dialog.
            dialogg.dismiss();
        });


        dialogg.show();
    }

}
