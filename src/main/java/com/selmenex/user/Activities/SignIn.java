/*
 * Opens either the home screen or the sign-in form. onCreate skips the form when a token and a
 * stored User both exist; otherwise the button validates input and goSignIn posts it as JSON,
 * stores the returned token and User on success, and opens MainActivity_User. Failures show a
 * non-cancelable error dialog.
 */
package com.selmenex.user.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmenex.R;
import com.selmenex.user.BaseClasses.BaseActivity;
import com.selmenex.user.Fragments.Frag_Forgot_Password;
import com.selmenex.user.Models.User;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Utils.Validation;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A stored session goes straight to MainActivity_User; otherwise the customer signs
 * in with email and password.
 */
public class SignIn extends BaseActivity {

    EditText edt_email, edt_password;
    FrameLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: BaseActivity's onCreate sets context and initialises PreferencesManager,
        // and both are used on the next lines.
        super.onCreate(savedInstanceState);
        // Both a non-empty token and a readable User are needed; a token alone still shows the
        // form.
        if (!PreferencesManager.getString(AppConstants.KEY_TOKEN).isEmpty()
                && PreferencesManager.getObject("user_pref_obj", User.class) != null) {
            startActivity(new Intent(context, MainActivity_User.class));
            finish();
            // Returning keeps setContentView and the view lookups from running on an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_sign_in);
        setParentView(findViewById(R.id.sign_in_root));
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        progress = findViewById(R.id.progress);
        Button btn_sign_in = findViewById(R.id.btn_sign_in);
        TextView txt_forgot_password = findViewById(R.id.txt_forgot_password);

        btn_sign_in.setOnClickListener(v -> {
            // The email is trimmed before checking, but the password is sent exactly as typed,
            // spaces included.
            String email = edt_email.getText().toString().trim();
            String password = edt_password.getText().toString();
            // Only the first failing check shows a snackbar; goSignIn runs only when both pass.
            if (!Validation.isValidEmail(email)) {
                makeSnackbar("Please enter a valid Email");
            } else if (password.isEmpty()) {
                makeSnackbar("Please enter Password");
            } else {
                goSignIn(email, password);
            }
        });
        txt_forgot_password.setOnClickListener(v ->
                new Frag_Forgot_Password().show(getSupportFragmentManager(), "forgot_password"));
    }

    private void goSignIn(String email, String password) {
        if (!CheckInternetConnectivity()) {
            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress overlay stays up until one of the two callbacks below hides it.
        progress.setVisibility(View.VISIBLE);
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("email", email);
        jsonParams.put("password", password);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(jsonParams).toString());
        WebServiceFactory.getInstance().SignIn(body).enqueue(new Callback<WebResponse<User>>() {
            @Override
            public void onResponse(Call<WebResponse<User>> call, Response<WebResponse<User>> response) {
                progress.setVisibility(View.GONE);
                // Success needs a parsed body, its success flag and a non-null User; anything
                // short of that falls to the error dialog.
                if (response.body() != null && response.body().isSuccess() && response.body().body != null) {
                    User user = response.body().body;
                    // Saving both values is what lets a later onCreate pass its check and skip the
                    // form.
                    PreferencesManager.putString(AppConstants.KEY_TOKEN, user.token);
                    PreferencesManager.putObject("user_pref_obj", user);
                    MainActivity_User.showHelpDailog = true;
                    startActivity(new Intent(context, MainActivity_User.class));
                    finish();
                } else {
                    // Retrofit leaves body() null for a non-2xx status, so then the server's
                    // message is not read and a generic one is shown.
                    ShowMessageDailog(response.body() != null ? response.body().message : "Something went wrong, please try again!");
                }
            }

            @Override
            public void onFailure(Call<WebResponse<User>> call, Throwable t) {
                // Network and conversion failures land here; the overlay is hidden so it is not
                // left over the dialog.
                t.printStackTrace();
                progress.setVisibility(View.GONE);
                ShowMessageDailog("Something went wrong, please try again!");
            }
        });
    }

    /**
     * An error message with the error icon; OK only closes it.
     */
    public void ShowMessageDailog(String Message) {
        Dialog dialogg = new Dialog(context);
        // Not cancelable, so back and outside touches do nothing; only the OK handler below
        // dismisses it.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);
        ((ImageView) dialogg.findViewById(R.id.imageView2)).setImageResource(R.mipmap.error_icon);
        ((TextView) dialogg.findViewById(R.id.test2)).setText(Message);
        dialogg.findViewById(R.id.btn_ok).setOnClickListener(v -> dialogg.dismiss());
        dialogg.show();
    }
}
