/*
 * Shows the signed-in user's order history in a vertical pull-to-refresh list. onCreateView
 * inflates the layout and calls InitializeList, which binds the views, attaches an adapter over an
 * empty list, registers getOrderHistory as the refresh action and runs it once. getOrderHistory
 * sends the stored token as a bearer header. On a successful, unexpired reply it swaps in the
 * returned list and either rebuilds the adapter or shows the empty-state text. Rejected replies
 * and failures go through ShowMessageDailog, where a token-invalid error ends the session and
 * opens SignIn.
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
import com.selmenex.user.Adapters.MyOrdersUserAdapter;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.My_Orders;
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

public class Frag_User_Order_History extends BaseFragment {

    /**
     * Inflated view of this fragment; InitializeList looks up every child view through it, so it
     * must be set before that call.
     */
    View root;
    Context con;
    RecyclerView rv_orders;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Orders currently shown. A reply replaces this list rather than filling it, which is why the
     * adapter has to be rebuilt afterwards.
     */
    ArrayList<My_Orders> myListData;
    TextView txt_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_my_order_history_user, container, false);
        con = getActivity();
        InitializeList();
        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_order_history_user;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar().setTitle("My Orders").enableMenu();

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
     * Builds a new adapter over whatever list myListData holds at call time. Since replies replace
     * the list object instead of filling the old one, calling this again is how fresh data reaches
     * the RecyclerView.
     */
    public void SetList() {
        LinearLayoutManager llm = new LinearLayoutManager(con);
        llm.setOrientation(RecyclerView.VERTICAL);
        MyOrdersUserAdapter adapter = new MyOrdersUserAdapter(con, myListData);
        rv_orders.setHasFixedSize(true);
        rv_orders.setLayoutManager(llm);
        rv_orders.setAdapter(adapter);
    }

    public void InitializeList() {
        rv_orders = root.findViewById(R.id.rv_orders);
        txt_empty = root.findViewById(R.id.txt_empty);
        mSwipeRefreshLayout = root.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Attaching an adapter over an empty list first gives the RecyclerView an adapter before
        // the request returns.
        myListData = new ArrayList<>();
        SetList();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderHistory();
            }
        });
        // Loads once when the view is created; later loads come only from the swipe gesture.
        getOrderHistory();
    }

    private void getOrderHistory() {
        // Without connectivity no request is sent, and the refresh spinner is stopped so a swipe
        // does not leave it spinning.
        if (!getContext().CheckInternetConnectivity()) {
            makeInternetConnectionSnackbar();
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The loader is shown only when the host is MainActivity_User; every hide call below uses
        // the same check so show and hide stay paired.
        if (getContext() instanceof MainActivity_User)
            getContext().showLoader();

        WebServiceFactory.getInstance().getOrderHistory(
                "Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),
                70,
                0).enqueue(new Callback<WebResponse<ArrayList<My_Orders>>>() {
            @Override
            public void onResponse(Call<WebResponse<ArrayList<My_Orders>>> call,
                                   Response<WebResponse<ArrayList<My_Orders>>> response) {
                // Stopped first so the spinner ends on every outcome of this response.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                        try {
                            myListData = response.body().body;
                            // An empty reply hides the list and shows txt_empty without building a
                            // new adapter. A null list in the body throws here and is caught
                            // below, leaving the views as they were.
                            if (myListData.size() == 0) {
                                txt_empty.setVisibility(View.VISIBLE);
                                rv_orders.setVisibility(View.GONE);
                            } else {
                                txt_empty.setVisibility(View.GONE);
                                rv_orders.setVisibility(View.VISIBLE);
                                SetList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A body that is unsuccessful or expired shows its own message with the
                        // error icon.
                        ShowMessageDailog(2, response.body().message);
                    }

                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();
                } else {
                    // Without a parsed body, an error body whose "message" matches TOKEN_INVALID
                    // after trimming leads to the session-expired dialog. Any other error is shown
                    // with the error icon.
                    if (getContext() instanceof MainActivity_User)
                        getContext().hideLoader();
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("message");
                        if (message.trim().equals(AppConstants.TOKEN_INVALID))
                            ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                        else
                            ShowMessageDailog(2, message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessageDailog(2, "Something went wrong, please try again!");
                    } catch (IOException e) {
                        // An unreadable error body is only logged, so no dialog appears; the
                        // loader was already hidden above.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WebResponse<ArrayList<My_Orders>>> call, Throwable t) {
                // A call that fails without any response shows a generic error and clears both the
                // refresh spinner and the loader.
                t.printStackTrace();
                mSwipeRefreshLayout.setRefreshing(false);
                ShowMessageDailog(2, "Something went wrong, please try again!");
                if (getContext() instanceof MainActivity_User)
                    getContext().hideLoader();
            }
        });

    }

    // Type 1: success icon, 2: error icon, 3: session expired (signs out on OK). Nothing is shown
    // once the user has left this screen.
    public void ShowMessageDailog(int Type, String Message) {
        if (getContext() == null)
            return;
        final Dialog dialogg;
        dialogg = new Dialog(getContext());
        // Not cancelable, so the OK button is the only way to close it, which makes sure the
        // session-expired path below runs.
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_order_placed_success);
        dialogg.setTitle(null);
        final ImageView Icon;
        Icon = dialogg.findViewById(R.id.imageView2);
        final TextView Text;
        Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);
        // Type 3 sets no icon, so the dialog keeps whatever image the layout provides.
        if (Type == 1) {
            Icon.setImageResource(R.mipmap.mark_icon);
        } else if (Type == 2) {
            Icon.setImageResource(R.mipmap.error_icon);
        }

        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {
            // For a session-expired dialog the host activity is finished and SignIn is started;
            // stored preferences are cleared only when the host is MainActivity_User. The dialog
            // is dismissed for every type.
            if (Type == 3) {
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
