/*
 * Shows the signed-in user's vehicles, fetched from the server with the stored bearer token, and
 * lets the user refresh the list, select a vehicle or delete one. InitilizeLise binds the views,
 * starts the first fetch and hooks up pull-to-refresh. getUserVehicles then replaces myListData,
 * and SetList rebuilds the adapter from it. The adapter calls back through AccessAdapter:
 * Deleteitem asks for confirmation before DeleteVehicle runs, and Updateitem goes to
 * UpdateVehicle, which fetches the list again on success. Every request shows the loader when the
 * host is MainActivity_User and reports its outcome through ShowMessageDailog, whose type 3 ends
 * the session.
 */
package com.selmenex.user.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.Adapters.VehicleAdapter;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Interfaces.AccessAdapter;
import com.selmenex.user.Models.Vehicle_Model;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Views.TitleBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_User_Vehicles extends BaseFragment implements AccessAdapter {

    /**
     * The list handed to the adapter and indexed by adapter position in Deleteitem and
     * UpdateVehicle. Each successful fetch swaps it for a new list object rather than filling it.
     */
    ArrayList<Vehicle_Model> myListData;
    RecyclerView rec_vehicles_list;
    Button btn_save;
    VehicleAdapter adapter;
    View root;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The host activity, captured in onCreateView and used as the context for the adapter and the
     * layout manager.
     */
    Context con;
    TextView txt_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_vehicles, container, false);
        con = getActivity();

        // root and con must be set before this call, because InitilizeLise finds its views through
        // root and builds the adapter with con.
        InitilizeLise();
        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_vehicles;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar()
                .setTitle("Vehicles")
                .enableMenu();
        titleBar.enableRightButton(R.mipmap.plus_icon2, view -> {
            getFragmentActivity().replaceFragmentWithBackstack(new Frag_Add_Vehicle());

        });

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



    /**
     * Binds the views, enqueues the first fetch, creates an empty list and attaches an adapter to
     * it. Retrofit on Android delivers its callback on the main thread after this method has
     * returned, so the empty list made below does not overwrite the fetched data.
     */
    public  void InitilizeLise(){

        rec_vehicles_list = root.findViewById(R.id.rec_vehicles_list);
        txt_empty = root.findViewById(R.id.txt_empty);
        btn_save = root.findViewById(R.id.btn_save);
        getUserVehicles();

        myListData = new ArrayList<>();
        mSwipeRefreshLayout = root.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        // Attaches an adapter over the empty list straight away, so the RecyclerView has an
        // adapter before any data arrives.
        SetList();
        // A pull starts a new fetch; the callbacks are what stop the spinner, on both response and
        // failure.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserVehicles();
            }
        });

    }

    private void getUserVehicles() {

        // Offline, no request is sent: the snackbar is shown and a pull-to-refresh stops. The
        // first load runs before the refresh layout is looked up.
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (getContext() instanceof MainActivity_User)
                getContext().showLoader();
            // The token saved under KEY_TOKEN goes in the header as "Bearer <token>".
            WebServiceFactory.getInstance().getAllUserVehicles("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN)).enqueue(new Callback<WebResponse<ArrayList<Vehicle_Model>>>() {
                @Override
                public void onResponse(Call<WebResponse<ArrayList<Vehicle_Model>>> call, Response<WebResponse<ArrayList<Vehicle_Model>>> response) {
                    // The spinner stops on any HTTP response, whether it succeeded or not.
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (response.body() != null) {

                        // Data is used only when the server reports success and the session is not
                        // expired. In every other case the server's message is shown with the
                        // error icon (type 2), so an expired session is shown as a message here,
                        // not as a logout.
                        if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                            try {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().body);
                                // Throws if the body is not a JSON array
                                new JSONArray(json);
                                // An empty result shows txt_empty and hides the list, leaving the
                                // previous adapter attached but invisible. A non-empty result
                                // swaps the visibility back and rebuilds the adapter from the new
                                // list.
                                myListData = response.body().body;
                                if (myListData.size() == 0){
                                    txt_empty.setVisibility(View.VISIBLE);
                                    rec_vehicles_list.setVisibility(View.GONE);
                                } else {
                                    txt_empty.setVisibility(View.GONE);
                                    rec_vehicles_list.setVisibility(View.VISIBLE);
                                    SetList();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ShowMessageDailog(2, response.body().message);
                        }
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();

                    } else {
                        // With no parsed body, an error message equal to TOKEN_INVALID ends the
                        // session; other errors are shown with the error icon.
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                        try {
                            // The error body is expected to be a JSON object with a "message" key.
                            // A missing key or a body that is not JSON falls into the
                            // JSONException branch and shows the generic message.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String val = jsonObject.getString("message");
                            if (val.trim().equals(AppConstants.TOKEN_INVALID)) {
                                ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                            } else {
                                ShowMessageDailog(2, val);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessageDailog(2, "Something went wrong, please try again!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<WebResponse<ArrayList<Vehicle_Model>>> call, Throwable t) {
                    t.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                    ShowMessageDailog(2, "Something went wrong, please try again!");
                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();
                }
            });
        }
    }


    /**
     * Builds a new vertical LinearLayoutManager and a new VehicleAdapter on every call instead of
     * notifying the existing adapter. The adapter receives this fragment as its AccessAdapter
     * callback.
     */
    public  void SetList(){

        LinearLayoutManager llm = new LinearLayoutManager(con);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new VehicleAdapter(con, myListData, this);
        rec_vehicles_list.setHasFixedSize(true);
        rec_vehicles_list.setLayoutManager(llm);
        rec_vehicles_list.setAdapter(adapter);

    }

    @Override
    public void  Deleteitem(int Position) {

        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setTitle(null);
        Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);
        TextView test2 = dialog.findViewById(R.id.test2);

        // Position indexes myListData, which is the list the adapter was built from, so both must
        // stay in step. The vehicle deleted is the one shown, even if a refresh replaces the list
        // before OK.
        String UUID = myListData.get(Position).getUUID();
        test2.setText("Are you sure you want to delete " + myListData.get(Position).getMake() +" " +myListData.get(Position).getModel() + "?");
        dialogButtonCancel.setOnClickListener(vcc -> dialog.dismiss());

        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
        // The dialog closes before the request starts, so the loader is what the user sees while
        // the delete runs.
        dialogButtonOk.setOnClickListener(vv -> {

            dialog.dismiss();
            DeleteVehicle(UUID,Position);
        });
        dialog.show();
    }

    @Override
    public void  Updateitem(boolean isChecked, int Position) {
        UpdateVehicle(isChecked,Position);
    }




    /**
     * Marks the vehicle at Position as selected on the server through selectVehicle. On success it
     * fetches the whole list again, so the selection shown comes from the server. It then shows
     * the server's message with the check icon (type 1). Offline, only the snackbar appears.
     */
    public  void UpdateVehicle(boolean isChecked, int Position){
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
        } else {
            if (getContext() instanceof MainActivity_User)
                getContext().showLoader();
           // The UUID is read when the request is built, so the selection targets whatever row is
           // at Position in myListData at that moment.
           String UUID = myListData.get(Position).getUUID();
            WebServiceFactory.getInstance().selectVehicle("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), UUID ).enqueue(new Callback<WebResponse<ArrayList<Vehicle_Model>>>() {
                @Override
                public void onResponse(Call<WebResponse<ArrayList<Vehicle_Model>>> call, Response<WebResponse<ArrayList<Vehicle_Model>>> response) {

                    if (response.body() != null) {
                        if (response.body().isSuccess()  ) {
                            try {
                                getUserVehicles();
                                ShowMessageDailog(1, response.body().message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ShowMessageDailog(2, response.body().message);
                        }
                        // This is reached for both success and failure bodies, so the loader is
                        // always hidden once the server has answered with a parsed body.
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();

                    } else {
                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String val = jsonObject.getString("message");
                            if (val.trim().equals(AppConstants.TOKEN_INVALID)) {
                                ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                            } else {
                                ShowMessageDailog(2, val);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessageDailog(2, "Something went wrong, please try again!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<WebResponse<ArrayList<Vehicle_Model>>> call, Throwable t) {
                    t.printStackTrace();
                    ShowMessageDailog(2, "Something went wrong, please try again!");
                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();
                }
            });
        }

    }



    /**
     * Deletes the vehicle with the given UUID on the server. On success it removes that vehicle
     * from myListData and rebuilds the adapter, without fetching the list again. Errors are
     * handled the same way as in getUserVehicles.
     */
    public void DeleteVehicle(String UUID, int Position){

        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
        } else {
            if (getContext() instanceof MainActivity_User)
                getContext().showLoader();

            WebServiceFactory.getInstance().deleteVehicle("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), UUID ).enqueue(new Callback<WebResponse<ArrayList<Vehicle_Model>>>() {
                @Override
                public void onResponse(Call<WebResponse<ArrayList<Vehicle_Model>>> call, Response<WebResponse<ArrayList<Vehicle_Model>>> response) {

                    if (response.body() != null) {
                        if (response.body().isSuccess() ) {
                            try {


                               // Removes the row locally only after the server confirms, then
                               // rebuilds the adapter. The row is found by UUID, as a refresh may
                               // have moved it.
                               for (Vehicle_Model vehicle : myListData) {
                                   if (vehicle.getUUID().equals(UUID)) {
                                       myListData.remove(vehicle);
                                       break;
                                   }
                               }
                                // The adapter is rebuilt over the shortened list. The empty view
                                // is not toggled here, so deleting the last vehicle leaves an
                                // empty list on screen.
                                SetList();
                                  ShowMessageDailog(1, "Vehicle deleted successfully");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ShowMessageDailog(2, response.body().message);
                        }

                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();

                    } else {

                        if (getContext() instanceof MainActivity_User)
                            getContext().hideLoader();
                        try {
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String val = jsonObject.getString("message");
                            if (val.trim().equals(AppConstants.TOKEN_INVALID)) {
                                ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                            } else {
                                ShowMessageDailog(2, val);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowMessageDailog(2, "Something went wrong, please try again!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<WebResponse<ArrayList<Vehicle_Model>>> call, Throwable t) {
                    t.printStackTrace();
                    ShowMessageDailog(2, "Something went wrong, please try again!");
                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();
                }
            });
        }
    }









    /**
     * Shows a dialog that cannot be dismissed by tapping outside it, with Message as its text.
     * Type 1 shows a check icon and type 2 an error icon. Any other type keeps the layout's
     * default icon, and type 3 also ends the session when OK is pressed. The method does nothing
     * when getContext() gives null, so callbacks that arrive after that point show no dialog.
     */
    public  void  ShowMessageDailog(int Type, String Message){
        if (getContext() == null)
            return;
        Dialog dialogg = new Dialog(getContext());
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);
        ImageView Icon = dialogg.findViewById(R.id.imageView2);
        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);

        if (Type == 1) {

            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type == 2)
            Icon.setImageResource(R.mipmap.error_icon);

        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {
            // For type 3, OK finishes the activity, clears the stored preferences (only when the
            // host is MainActivity_User) and starts SignIn, and only then closes the dialog.
            if (Type == 3){
                getContext().finish();
                if (getContext() instanceof MainActivity_User)
                    PreferencesManager.clearData();
                getContext().startActivity(
                        new Intent(getContext(), SignIn.class));
            }
            dialogg.dismiss();
        });

        dialogg.show();
    }


}
