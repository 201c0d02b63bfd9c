/*
 * Lets a signed-in user change their password. The OK button reads the current, new and
 * confirmation fields, validateFields reports the first problem as a snackbar, and only a passing
 * set reaches goChangePassword. That method posts the old and new passwords as JSON with the
 * stored bearer token while the host's loader is shown. Every response path then hides the loader
 * and reports through ShowMessageDailog, where success returns to the previous screen and a
 * rejected session goes to sign-in. Cancel goes back without a request, and onDetach hides the
 * soft keyboard.
 */
package com.selmenex.user.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Utils.StaticMethods;
import com.selmenex.user.Utils.Validation;
import com.selmenex.user.Views.TitleBar;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Change_Password extends BaseFragment {
    Button btn_cancel, btn_ok;
    EditText edt_current_password, edt_confirm_password, edt_new_password;
    Validation validate;
    /**
     * Set in onCreateView; inits looks up all its widgets from it, so inits needs onCreateView to
     * have run first.
     */
    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; widgets are bound and wired later in inits.
        root = inflater.inflate(R.layout.fragment_change_password, container, false);

        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar().setTitle("Change Password").enableBack();
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void inits() {
        validate = new Validation();

        btn_cancel = root.findViewById(R.id.btn_cancel3);

        btn_ok = root.findViewById(R.id.btn_ok);

        edt_current_password = root.findViewById(R.id.edt_current_password);
        edt_confirm_password = root.findViewById(R.id.edt_confirm_password);
        edt_new_password = root.findViewById(R.id.edt_new_password);

        // Field text is passed untrimmed, so spaces count as characters both for the emptiness
        // checks and in the password that is sent.
        btn_ok.setOnClickListener(sd -> {
            String CurrnetPass = edt_current_password.getText().toString();
            String NewPass = edt_new_password.getText().toString();
            String ConfirmPass = edt_confirm_password.getText().toString();
            if (validateFields(CurrnetPass, NewPass, ConfirmPass)) {
                goChangePassword(CurrnetPass, NewPass);
            }
        });

        btn_cancel.setOnClickListener(sd -> {
            // Cancel returns to the previous screen without making any request.
            getFragmentActivity().actionBack();
        });
    }

    public boolean validateFields(String CurrentPass, String NewPass, String ConfirmPass) {
        // result stays false unless every check passes, so each failing branch only needs to show
        // its message.
        boolean result = false;

        // Checks run in a fixed order and stop at the first failure: new "Abcdefg1" with confirm
        // "Abcdefg2" fails the match check before the strength rule is tried.
        if (CurrentPass.isEmpty()) {
            makeSnackbar("Please enter Current Password");
        }
        else if (NewPass.isEmpty()) {
            makeSnackbar("Please enter New Password");
        } else if (ConfirmPass.isEmpty()) {
            makeSnackbar("Please enter Confirm Password");
        } else if (!NewPass.equals(ConfirmPass)) {

            makeSnackbar("New Password and Confirm passwords must match!");
        } else {
            // Strength is tested only on the new password, after the match check, so the equal
            // confirmation needs no separate test.
            if (!StaticMethods.isValidPassword(NewPass)){
                makeSnackbar("Password must contain 1 capital letter, 1 number and at least 8 characters long ");
            }else {
                result = true;
            }
        }

        return result;
    }

    private void goChangePassword(String OldPassword, String NewPassword) {
        // Going offline exits before the loader is shown, so that path needs no hideLoader.
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }
        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }
        // The current password goes out as oldPassword; the confirmation is not sent, since it
        // only serves the local match check.
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("oldPassword", OldPassword);
        jsonParams.put("newPassword", NewPassword);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(jsonParams).toString());
        // The stored token is sent with a "Bearer " prefix; results come back later through the
        // callback below.
        WebServiceFactory.getInstance().ChangePassword("Bearer "+PreferencesManager.getString(AppConstants.KEY_TOKEN),body).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                if (response.body() != null) {
                    // A body flagged as failed or expired shows its server message with the error
                    // icon; otherwise the success dialog appears, and its OK leaves this screen.
                    if (!response.body().isSuccess() || response.body() == null || response.body().isExpired()) {
                        ShowMessageDailog(2, response.body().message);
                    } else {
                        try {

                            ShowMessageDailog(1, "Password Changed Successfully");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (getContext() instanceof MainActivity_User) {
                        getContext().hideLoader();
                    }

                }

                else
                {
                    // A non-2xx response has no parsed body. A TOKEN_INVALID message leads to the
                    // session-expired dialog; any other message is shown with the error icon.
                    if (getContext() instanceof MainActivity_User) {
                        getContext().hideLoader();
                    }
                    try {
                        // The error body is parsed as JSON, and its message is trimmed and
                        // compared with TOKEN_INVALID; non-JSON or a missing message gives the
                        // generic error.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        if(message.trim().equals(AppConstants.TOKEN_INVALID))
                        {
                            ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                        }
                        else
                        {
                            ShowMessageDailog(2, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessageDailog(2, "Something went wrong, please try again!");
                    } catch (IOException e) {
                        // If reading the error body fails, the error is only logged and no dialog
                        // appears; the loader was already hidden above.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                // Transport or conversion failures get a generic error; the request is not
                // retried.
                ShowMessageDailog(2, "Something went wrong, please try again!");
                if (getContext() instanceof MainActivity_User) {
                    getContext().hideLoader();
                }
            }
        });
    }
    public void ShowMessageDailog(int Type,String Message){
        // Returns without a dialog if the context is already gone, so late callbacks do not build
        // on a null context.
        if (getContext() == null)
            return;

        Dialog dialogg = new Dialog(getContext());
        // Not cancelable: the dialog closes only through OK, which first runs the type's action.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);

        ImageView Icon = dialogg.findViewById(R.id.imageView2);
        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);
        // Type 1 shows the check icon; types 2 and 3 both show the error icon.
        if (Type==1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type==2 || Type == 3) {
            Icon.setImageResource(R.mipmap.error_icon);
        }
        Button dialogButton_ok = dialogg.findViewById(R.id.btn_ok);
        dialogButton_ok.setOnClickListener(v -> {
            // Type 1 leaves the screen. Type 3 finishes the activity, clears preferences when it
            // was MainActivity_User, and opens SignIn. Type 2 only closes the dialog.
            if (Type==1){
                getFragmentActivity().actionBack();
            } else if (Type==3)
            {

                getContext().finish();
                if (getContext() instanceof MainActivity_User) {
                    PreferencesManager.clearData();
                }
                getContext().startActivity(new Intent(getContext(),SignIn.class));

            }
            dialogg.dismiss();

        });
        dialogg.show();
    }
    @Override
    public void setEvents() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hide the keyboard if a view has focus
        View view = getContext().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Flags of 0 hide the keyboard regardless of how it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
