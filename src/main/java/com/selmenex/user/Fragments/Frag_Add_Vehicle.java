/*
 * Collects a vehicle's make, model, year, license plate and notes, and posts them as JSON to the
 * add-vehicle endpoint with the stored bearer token. The title bar's Done action runs Validate,
 * which stops at the first empty required field and otherwise calls AddUserVehicles. That method
 * shows the host's loader and enqueues the request. Each callback path hides the loader and
 * reports through ShowMessageDailog. The dialog's type decides what its OK button does: 1 returns
 * to the previous screen and 3 sends the user to sign-in. onDetach hides the soft keyboard as the
 * fragment leaves.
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

public class Frag_Add_Vehicle extends BaseFragment {
 View root;
 /**
  * Bound in onCreateView; Validate and AddUserVehicles read their text, so they must be bound
  * before Done is pressed.
  */
 EditText edt_make,edt_model,edt_year,edt_license_plate_no,edt_addtional_notes;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout that getLayout reports, with attachToRoot false so the
        // container is not given the view here.
        root= inflater.inflate(R.layout.fragment_add_vehicle_user,container,false);
        edt_make=root.findViewById(R.id.edt_make);
        edt_model=root.findViewById(R.id.edt_model);
        edt_year=root.findViewById(R.id.edt_year);
        edt_license_plate_no=root.findViewById(R.id.edt_license_plate_no);
        edt_addtional_notes=root.findViewById(R.id.edt_addtional_notes);
        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_add_vehicle_user;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        // Done on the right of the title bar starts validation and, if it passes, the upload.
        titleBar.resetTitleBar().setTitle("Add Vehicles").enableBack();
        titleBar.enableRightText("Done", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Validate();
            }
        });
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void inits() {

    }

    public void Validate()
    {
        // Required fields are checked in the order make, model, license plate, and only the first
        // missing one is reported; year and notes are optional. Each value is trimmed, so a field
        // holding only spaces counts as empty.
        if(!Validation.isValid_NotEmpty(edt_make.getText().toString().trim()))
            makeSnackbar("Please enter make");
        else if(!Validation.isValid_NotEmpty(edt_model.getText().toString().trim()))
            makeSnackbar("Please enter model");
        else if(!Validation.isValid_NotEmpty(edt_license_plate_no.getText().toString().trim()))
            makeSnackbar("Please enter license number");
        else

            AddUserVehicles();
    }

    private void AddUserVehicles() {
        // The connectivity check runs before the loader is shown, so going offline returns with no
        // loader left on screen.
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }

        // Year defaults to 0 when the field is blank: an empty year box sends "year": 0, while
        // "2015" sends 2015.
        int year_int = 0;
        // The loader is shown only when the host is MainActivity_User, and each later hideLoader
        // call uses the same check, so the two stay paired.
        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }
        if(edt_year.getText().toString().trim().equals(""))
        {
        }
        else
        {
             year_int = Integer.parseInt(edt_year.getText().toString());
        }
        // Keys here are the JSON field names sent in the body; primary is always sent as false
        // from this screen.
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("primary", false);
        jsonParams.put("make", edt_make.getText().toString());
        jsonParams.put("model",edt_model.getText().toString());
        jsonParams.put("year", year_int);
        jsonParams.put("licenseNumber",edt_license_plate_no.getText().toString());
        jsonParams.put("additionalNotes",edt_addtional_notes.getText().toString());


        // The map is serialized with JSONObject and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(jsonParams).toString());
        // The token saved under KEY_TOKEN goes as the first argument with a "Bearer " prefix; the
        // callback runs after this method has returned.
        WebServiceFactory.getInstance().AddVehicle("Bearer "+ PreferencesManager.getString(AppConstants.KEY_TOKEN),body).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                if (response.body() != null) {
                    // A parsed body that reports failure or expiry shows the server's message with
                    // the error icon; otherwise the success dialog appears, and its OK returns to
                    // the previous screen.
                    if (!response.body().isSuccess() || response.body() == null || response.body().isExpired()) {

                    ShowMessageDailog(2, response.body().message);
                } else {
                    try {


                        ShowMessageDailog(1, "Vehicle added successfully");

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
                    // A non-2xx response has no parsed body. An error message equal to
                    // TOKEN_INVALID produces a dialog (type 3), which leads to sign-in; any other
                    // message is shown with the error icon.
                    if (getContext() instanceof MainActivity_User) {
                        getContext().hideLoader();
                    }
                    try {
                        // The error body is read as JSON and its message field picks the dialog; a
                        // body that isn't JSON or lacks message falls to the generic error below.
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
                        // A read failure on the error body is only logged, so the loader is gone
                        // but no dialog is shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                // Network or conversion failures get a generic error dialog with the error icon.
                ShowMessageDailog(2, "Something went wrong, please try again!");
                if (getContext() instanceof MainActivity_User) {
                    getContext().hideLoader();
                }
            }
        });

    }

    public void ShowMessageDailog(int Type,String Message){
        // A callback that arrives after the context is gone returns here instead of building a
        // dialog on a null context.
        if (getContext() == null)
            return;

        Dialog dialogg = new Dialog(getContext());
        // Back and outside touches do not close the dialog, so OK is the only way out and always
        // runs the type's action.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);

        ImageView Icon = dialogg.findViewById(R.id.imageView2);
        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);
        // Type 1 gets the check icon and type 2 the error icon; type 3 sets neither and keeps
        // whatever the layout shows.
        if (Type==1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type==2) {
            Icon.setImageResource(R.mipmap.error_icon);
        }
        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {
            if (Type==1){
                getFragmentActivity().actionBack();
            } else if (Type==3)
            {
                // Type 3 finishes the current activity, clears stored preferences when that
                // activity is MainActivity_User, and opens SignIn.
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
            // Flags of 0 hide the keyboard whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
