/*
 * Order form for a fuel delivery. inits starts a chain of three authenticated calls, vehicles then
 * prices then service charge, each launched from the previous one's success, filling the spinners
 * and fields that ShowTotal and PlaceOrder read. Every call's answer goes through Answer, which
 * hides the loader and turns refusals, expired sessions and failures into ShowMessageDailog types.
 * Placing an order posts the chosen vehicle, fuel, gallons, address, location and start time as
 * JSON.
 */
package com.selmenex.user.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.My_Orders;
import com.selmenex.user.Models.PricePerGallons;
import com.selmenex.user.Models.ServiceCharges;
import com.selmenex.user.Models.Vehicle_Model;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Utils.StaticMethods;
import com.selmenex.user.Utils.Validation;
import com.selmenex.user.Views.TitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The customer orders fuel: a vehicle, a fuel, the gallons, the address and notes, and a start
 * time among the next quarter-hour slots. The estimated total is gallons × price per gallon +
 * service charge.
 */
public class Frag_User_Schedule_Delivery extends BaseFragment {

    View root;
    Spinner spn_vehicle, spn_fuel, spn_start_time;
    EditText edt_gallons, edt_address, edt_notes;
    TextView txt_total;
    Button btn_place_order;

    /**
     * Replaced wholesale by the first call's answer; the vehicle spinner's positions index it
     * directly, so its order must match the adapter's labels.
     */
    ArrayList<Vehicle_Model> vehicles = new ArrayList<>();
    /**
     * Likewise for the fuel spinner: getSelectedPrice reads it by the selected position.
     */
    ArrayList<PricePerGallons> prices = new ArrayList<>();
    /**
     * Stays 0 until the third call succeeds, so earlier totals leave out the charge.
     */
    double serviceCharges = 0.0;
    /**
     * Epoch milliseconds, one per start-time spinner entry and in the same order.
     */
    List<Long> startTimes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_schedule_delivery, container, false);
        spn_vehicle = root.findViewById(R.id.spn_vehicle);
        spn_fuel = root.findViewById(R.id.spn_fuel);
        spn_start_time = root.findViewById(R.id.spn_start_time);
        edt_gallons = root.findViewById(R.id.edt_gallons);
        edt_address = root.findViewById(R.id.edt_address);
        edt_notes = root.findViewById(R.id.edt_notes);
        txt_total = root.findViewById(R.id.txt_total);
        btn_place_order = root.findViewById(R.id.btn_place_order);
        // Needs only the clock, so the start times are listed before any call returns.
        SetStartTimes();
        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_schedule_delivery;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        // Runs on every resume through BaseFragment, so the bar is reset each time the screen
        // shows.
        titleBar.resetTitleBar().setTitle("Schedule Delivery").enableMenu();
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void inits() {
        // Starts the chain; prices and the service charge load only after the vehicles succeed.
        getUserVehicles();
    }

    @Override
    public void setEvents() {
        edt_gallons.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes on every edit, so partial input such as "1." or "" shows a total
                // built from 1 or 0 gallons.
                ShowTotal();
            }
        });
        spn_fuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ShowTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_place_order.setOnClickListener(v -> Validate());
    }

    /**
     * The next eight start times on the minutes of StaticMethods.dataminutes.
     */
    public void SetStartTimes() {
        Calendar slot = Calendar.getInstance();
        long now = slot.getTimeInMillis();
        // Zeroing seconds stops a slot at this very minute from counting: at 10:15:40 the 10:15:00
        // slot is already past.
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        List<String> labels = new ArrayList<>();
        // With minutes 00, 15, 30, 45 at 10:07, this hour gives 10:15, 10:30 and 10:45, the next
        // 11:00 to 11:45, and 12:00 is the eighth, which ends the loop.
        while (startTimes.size() < 8) {
            for (String minute : StaticMethods.dataminutes) {
                slot.set(Calendar.MINUTE, Integer.parseInt(minute));
                // Slots not after now are skipped, and the size check stops adding mid-hour once
                // eight are held.
                if (slot.getTimeInMillis() > now && startTimes.size() < 8) {
                    startTimes.add(slot.getTimeInMillis());
                    labels.add(StaticMethods.getDateFromTicks(slot.getTimeInMillis(), AppConstants.DATETIMEFORMART));
                }
            }
            // Moves to the next hour; past 23:00 Calendar carries over to the next day.
            slot.add(Calendar.HOUR_OF_DAY, 1);
        }
        spn_start_time.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
    }

    /**
     * Gallons as typed, or -1 when they are not a number.
     */
    private double getGallons() {
        try {
            return Double.parseDouble(edt_gallons.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text such as "" or "abc" gives -1, which callers treat as zero
            // or as invalid.
            return -1;
        }
    }

    private PricePerGallons getSelectedPrice() {
        int position = spn_fuel.getSelectedItemPosition();
        // A position of -1 when nothing is selected, or one beyond the list, yields null rather
        // than an exception.
        return position >= 0 && position < prices.size() ? prices.get(position) : null;
    }

    public void ShowTotal() {
        PricePerGallons price = getSelectedPrice();
        double gallons = Math.max(getGallons(), 0);
        // Example: 12.5 gallons at $3.20 plus a $4.00 charge gives 12.5 × 3.20 + 4.00 = 44.00;
        // with no fuel selected only the charge shows. Locale.US keeps the decimal point a dot.
        double total = gallons * (price == null ? 0 : price.price) + serviceCharges;
        txt_total.setText(String.format(Locale.US, "Estimated total: $%.2f", total));
    }

    private void getUserVehicles() {
        if (!getContext().CheckInternetConnectivity()) {
            // Offline, the chain never starts and the spinners stay empty.
            makeInternetConnectionSnackbar();
            return;
        }
        getContext().showLoader();
        WebServiceFactory.getInstance().getAllUserVehicles("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Answer<ArrayList<Vehicle_Model>>() {
                    @Override
                    void onSuccess(WebResponse<ArrayList<Vehicle_Model>> answer) {
                        vehicles = answer.body;
                        List<String> labels = new ArrayList<>();
                        // The last vehicle marked checked wins; labels.size() before the add is
                        // that vehicle's index, and 0 is kept when none is marked.
                        int primary = 0;
                        for (Vehicle_Model vehicle : vehicles) {
                            if (vehicle.isChecked()) {
                                primary = labels.size();
                            }
                            labels.add(vehicle.getMake() + " " + vehicle.getModel() + " (" + vehicle.getLicensePlate() + ")");
                        }
                        spn_vehicle.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
                        spn_vehicle.setSelection(primary);
                        getPrices();
                    }
                });
    }

    private void getPrices() {
        getContext().showLoader();
        WebServiceFactory.getInstance().getPricePerGallons("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Answer<ArrayList<PricePerGallons>>() {
                    @Override
                    void onSuccess(WebResponse<ArrayList<PricePerGallons>> answer) {
                        prices = answer.body;
                        List<String> labels = new ArrayList<>();
                        for (PricePerGallons price : prices) {
                            labels.add(price.fuelType.name + " - $" + price.price + " / gallon");
                        }
                        spn_fuel.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
                        getServiceCharges();
                    }
                });
    }

    private void getServiceCharges() {
        getContext().showLoader();
        WebServiceFactory.getInstance().getServiceCharges("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Answer<ServiceCharges>() {
                    @Override
                    void onSuccess(WebResponse<ServiceCharges> answer) {
                        serviceCharges = answer.body.serviceCharges;
                        // Called again so the charge enters the figure as soon as it is known.
                        ShowTotal();
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, so at most one snackbar shows.
     */
    public void Validate() {
        if (vehicles.isEmpty()) {
            makeSnackbar("Please add a vehicle first");
        } else if (getGallons() <= 0) {
            makeSnackbar("Please enter gallons");
        } else if (!Validation.isValid_NotEmpty(edt_address.getText().toString())) {
            makeSnackbar("Please enter delivery address");
        } else {
            PlaceOrder();
        }
    }

    private void PlaceOrder() {
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            return;
        }
        // The cast throws ClassCastException on any other host, and the two location fields are
        // read from that activity.
        MainActivity_User activity = (MainActivity_User) getContext();
        activity.showLoader();
        Location location = activity.mSelectedLocation != null ? activity.mSelectedLocation : activity.mDefualtLocation;
        PricePerGallons price = getSelectedPrice();

        Map<String, Object> jsonParams = new ArrayMap<>();
        // Both spinners index lists built in the same order as their labels, so positions map
        // straight to a vehicle and a start time.
        jsonParams.put("vehicleUuid", vehicles.get(spn_vehicle.getSelectedItemPosition()).getUUID());
        jsonParams.put("pricePerGallonUuid", price == null ? null : price.uuid);
        // Sent as a double such as 12.5; Validate has already rejected values at or below zero.
        jsonParams.put("gallonQuantity", getGallons());
        jsonParams.put("address", edt_address.getText().toString().trim());
        jsonParams.put("latitude", location.getLatitude());
        jsonParams.put("longitude", location.getLongitude());
        jsonParams.put("startTime", startTimes.get(spn_start_time.getSelectedItemPosition()));
        jsonParams.put("notes", edt_notes.getText().toString().trim());

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(jsonParams).toString());
        WebServiceFactory.getInstance().PlaceOrder("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), body)
                .enqueue(new Answer<My_Orders>() {
                    @Override
                    void onSuccess(WebResponse<My_Orders> answer) {
                        ShowMessageDailog(1, "Order placed successfully");
                    }
                });
    }

    /**
     * The callback branches of every call of this screen: the server's refusal as an error
     * (type 2), the invalid token as an expired session (type 3) and a failure as a generic error.
     */
    private abstract class Answer<T> implements Callback<WebResponse<T>> {

        /**
         * Runs only for a parsed, successful, unexpired answer; anything it throws is printed and
         * swallowed, so the chain stops quietly.
         */
        abstract void onSuccess(WebResponse<T> answer);

        @Override
        public void onResponse(Call<WebResponse<T>> call, Response<WebResponse<T>> response) {
            // Hides the loader only when the host is MainActivity_User, the activity whose
            // showLoader the calls above used.
            if (getContext() instanceof MainActivity_User) {
                getContext().hideLoader();
            }
            if (response.body() != null) {
                // A success flag with an expired session still falls to the error dialog with the
                // server's message.
                if (response.body().isSuccess() && !response.body().isExpired()) {
                    try {
                        onSuccess(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ShowMessageDailog(2, response.body().message);
                }
            } else {
                // Without a parsed body Retrofit keeps the non-2xx payload in errorBody; its
                // "message" field decides between an expired session and a plain error.
                try {
                    String message = new JSONObject(response.errorBody().string()).getString("message");
                    if (message.trim().equals(AppConstants.TOKEN_INVALID)) {
                        ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                    } else {
                        ShowMessageDailog(2, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowMessageDailog(2, "Something went wrong, please try again!");
                } catch (IOException e) {
                    // A read failure is only printed; no dialog shows, though the loader was
                    // already hidden above.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<WebResponse<T>> call, Throwable t) {
            t.printStackTrace();
            // Connection failures and unparsable bodies end here with a generic error.
            ShowMessageDailog(2, "Something went wrong, please try again!");
            if (getContext() instanceof MainActivity_User) {
                getContext().hideLoader();
            }
        }
    }

    /**
     * Type 1 shows the success icon and opens Order History on OK. Type 2 shows the error icon and
     * only closes. Type 3 ends the session and opens SignIn.
     */
    public void ShowMessageDailog(int Type, String Message) {
        // A detached screen, as when the user left before the reply, shows no dialog.
        if (getContext() == null)
            return;
        Dialog dialogg = new Dialog(getContext());
        // Not cancelable, so only OK closes it and the action for its type always runs.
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
        // Type 3 sets no icon, so the layout's own image shows.
        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {
            if (Type == 1) {
                // replaceFragment clears the back stack, so back from Order History does not
                // return to this form.
                getFragmentActivity().replaceFragment(new Frag_User_Order_History());
            } else if (Type == 3) {
                getContext().finish();
                if (getContext() instanceof MainActivity_User) {
                    // Clearing the stored data removes the token, so SignIn's onCreate shows the
                    // form instead of skipping to home.
                    PreferencesManager.clearData();
                }
                getContext().startActivity(new Intent(getContext(), SignIn.class));
            }
            // Dismissal follows the action for every type.
            dialogg.dismiss();
        });
        dialogg.show();
    }
}
