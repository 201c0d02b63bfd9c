/*
 * Dialog that asks for an email address and requests a password-reset email for it. OK checks the
 * address with Validation, and then goForgotPassword checks connectivity, shows the inline
 * progress bar and enqueues the request. Both callbacks hide the bar and report through
 * ShowMessageDailog. Closing the success message also dismisses this dialog, while an error
 * message leaves it open for another try.
 */
package com.selmenex.user.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.selmenex.R;
import com.selmenex.user.BaseClasses.BaseActivity;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.Validation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Forgot_Password extends DialogFragment{
    Validation validate;
    /**
     * Inline spinner from the dialog layout, visible only while a request is pending.
     */
    ProgressBar progress;
    Context con;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_forgot_password,container, false);
        validate = new Validation();

        //Initialize elements
        Button btn_cancel,btn_ok;

        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        EditText edt_email=v.findViewById(R.id.editText9);
        progress=v.findViewById(R.id.pbar);
        con=getContext();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Frag_Forgot_Password.this.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An address that fails isValidEmail is reported through the host's snackbar, so
                // the host must be a BaseActivity for the cast to work; the text is not trimmed
                // before checking.
                if(!validate.isValidEmail(edt_email.getText().toString()))
                {
                    ((BaseActivity)getContext()).makeSnackbar("Please enter a valid Email");
                }
                else
                {
                    goForgotPassword(edt_email.getText().toString());
                }
            }
        });

        return v;
    }

    /**
     * Connected means an active network exists and is connected or connecting; with no active
     * network the result is false.
     */
    public boolean CheckInternetConnectivity()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    private void goForgotPassword(String Email) {

        // Offline is reported with a toast, and neither the request nor the progress bar is
        // started.
        if (!CheckInternetConnectivity())
        {
            Toast.makeText(getContext(),"Request Failed, Please Check Internet Connection !",Toast.LENGTH_SHORT).show();
            return;
        }

        progress.setVisibility(View.VISIBLE);
        // The request carries only the email; no bearer token is sent.
        WebServiceFactory.getInstance().ForgotPassword(Email).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                // A null body is not parsed further and yields the generic message, while a body
                // flagged as failed or expired shows the server's own message.
                if (response.body() == null || !response.body().isSuccess() || response.body().isExpired()) {
                    ShowMessageDailog(2, response.body() != null ? response.body().message : "Something went wrong, please try again!");
                } else {
                    try {
                        ShowMessageDailog(1, "Password reset email\nhas been sent");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The bar is hidden after the message dialog is requested, on success and failure
                // alike.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                // Transport or conversion failures get the generic message and leave the dialog
                // open.
                ShowMessageDailog(2, "Something went wrong, please try again!");
                progress.setVisibility(View.GONE);
            }
        });
    }

    public void ShowMessageDailog(int Type,String Message){
        if (getContext() == null)
            return;

        Dialog dialogg = new Dialog(getContext());
        // Not cancelable, so OK is the only way to close the message and run its action.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);

        ImageView Icon = dialogg.findViewById(R.id.imageView2);
        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);
        if (Type==1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type==2) {
            Icon.setImageResource(R.mipmap.error_icon);
        }
        Button dialogButton_ok = dialogg.findViewById(R.id.btn_ok);
        dialogButton_ok.setOnClickListener(v -> {
            // Type 1 also dismisses the whole forgot-password dialog; type 2 closes only the
            // message so the email can be edited and sent again.
            if (Type==1){
                dismiss();
            }
            dialogg.dismiss();

        });
        dialogg.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
