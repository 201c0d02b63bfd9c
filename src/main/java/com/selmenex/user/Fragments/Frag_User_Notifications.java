/*
 * Loads the user's notifications from the web service into a RecyclerView with pull-to-refresh. It
 * shows an empty-state label when the list is empty and a modal dialog for errors. InitilizeList
 * runs from onCreateView, binds an empty adapter, then fetches. Each successful fetch replaces
 * myListData and rebinds a new adapter through SetList. A session-expired reply opens a type 3
 * dialog whose OK button clears stored data and opens SignIn.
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
import com.selmenex.user.Adapters.NotificationsAdapter;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.Notification_Model;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Views.TitleBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_User_Notifications extends BaseFragment {
    View root;
    Context con;
    RecyclerView rec_notifications_list;
    TextView txt_empty;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Current page of notifications. Each successful reply replaces it with a new list instead of
     * changing it in place.
     */
    ArrayList<Notification_Model> myListData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_notifications_list, container, false);
        con = getActivity();
        InitilizeList();
        return root;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_notifications_list;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {

        titleBar.resetTitleBar()
                .setTitle("Notifications")
                .enableMenu();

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
     * Builds a fresh layout manager and adapter around the current myListData. It must run again
     * after myListData is reassigned, because the old adapter still holds the previous list.
     */
    public void SetList() {

        LinearLayoutManager llm = new LinearLayoutManager(con);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        NotificationsAdapter adapter = new NotificationsAdapter(con, myListData);
        rec_notifications_list.setHasFixedSize(true);
        rec_notifications_list.setLayoutManager(llm);
        rec_notifications_list.setAdapter(adapter);
    }

    public void InitilizeList() {
        rec_notifications_list = root.findViewById(R.id.rec_notifications_list);
        txt_empty = root.findViewById(R.id.txt_empty);
        txt_empty.setText("No notifications found");
        mSwipeRefreshLayout = root.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        myListData = new ArrayList<Notification_Model>();
        // Binds the empty list first, so the RecyclerView has an adapter before the first reply
        // arrives.
        SetList();
        // Pull-to-refresh and the first load both go through getAllNotifications.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllNotifications();
            }
        });
        getAllNotifications();

    }

    private void getAllNotifications() {

        // When offline nothing is sent, and the pull spinner is stopped so it does not keep
        // spinning.
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (getContext() instanceof MainActivity_User) {

            getContext().showLoader();
        }

        WebServiceFactory
                .getInstance()
                .getAllNotifications("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), 70, 0)
                .enqueue(new Callback<WebResponse<ArrayList<Notification_Model>>>() {
                    @Override
                    public void onResponse(Call<WebResponse<ArrayList<Notification_Model>>> call, Response<WebResponse<ArrayList<Notification_Model>>> response) {
                        // The spinner is stopped on every reply, whether it succeeded or failed.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            // A reply that fails or is marked expired shows its message with the
                            // error icon instead.
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                                try {
                                    myListData = response.body().body;

                                    // An empty list leaves the old adapter in place but hidden
                                    // behind the empty label. A null list throws here and is only
                                    // logged.
                                    if (myListData.size() == 0) {
                                        txt_empty.setVisibility(View.VISIBLE);
                                        rec_notifications_list.setVisibility(View.GONE);
                                    } else {
                                        txt_empty.setVisibility(View.GONE);
                                        rec_notifications_list.setVisibility(View.VISIBLE);

                                        SetList();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ShowMessageDailog(2, response.body().message);
                            }
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                        } else {
                            // For non-2xx replies the payload is in errorBody(). A message
                            // matching AppConstants.TOKEN_INVALID ends the session; other errors
                            // are shown with the error icon.
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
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
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<WebResponse<ArrayList<Notification_Model>>> call, Throwable t) {
                        t.printStackTrace();

                        mSwipeRefreshLayout.setRefreshing(false);
                        ShowMessageDailog(2, "Something went wrong, please try again!");
                        if (getContext() instanceof MainActivity_User) {
                            getContext().hideLoader();
                        }
                    }
                });
    }

    /**
     * Shows a modal message dialog and returns at once if the fragment is detached. Type 1 uses
     * the check icon, type 2 the error icon, and type 3 keeps the layout's own icon and ends the
     * session when OK is pressed.
     */
    public void ShowMessageDailog(int Type, String Message) {
        if (getContext() == null)
            return;
        /*set dialog*/
        final Dialog dialogg = new Dialog(getContext());
        // The dialog is not cancelable, so OK is the only way out, which makes sure a type 3
        // dialog logs the user out.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);
        /*get id of all from xml*/
        ImageView Icon = dialogg.findViewById(R.id.imageView2);
        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);
        if (Type == 1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type == 2) {
            Icon.setImageResource(R.mipmap.error_icon);
        }
        /*click listeners*/
        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {

            if (Type == 3) {

                // Finishing this activity and opening SignIn ends the session. Stored data is
                // cleared only when the host is MainActivity_User.
                getContext().finish();
                if (getContext() instanceof MainActivity_User) {
                    PreferencesManager.clearData();
                }
                getContext().startActivity(new Intent(getContext(), SignIn.class));
            }
            dialogg.dismiss();

        });

        dialogg.show(); // show our dialog.
    }
}
