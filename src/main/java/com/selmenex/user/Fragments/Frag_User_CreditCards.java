/*
 * Shows the signed-in user's saved credit cards, fetched from the server. The user can pull to
 * refresh, select a card, or delete one after confirming. Each server call sends the stored token
 * as a Bearer header, checks connectivity first, shows the activity's loader while pending, and
 * reports results through ShowMessageDailog. myListData is the shared state: a fetch replaces it,
 * a deletion removes from it, and SetList binds it to a fresh CreditCardAdapter that calls back
 * into Deleteitem and Updateitem by position. An error whose message equals TOKEN_INVALID ends the
 * session through a dialog that sends the user to SignIn.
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
import com.selmenex.user.Adapters.CreditCardAdapter;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Interfaces.AccessAdapter;
import com.selmenex.user.Models.CreditCard_Model;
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

/**
 * Implements AccessAdapter so the adapter can send delete and select taps back here along with a
 * list position.
 */
public class Frag_User_CreditCards extends BaseFragment implements AccessAdapter {

    /**
     * Activity captured in onCreateView; used as the context for the layout manager and the
     * adapter.
     */
    Context con;
    RecyclerView rec_credit_card_list;
    Button btn_save;

    View root;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cards shown by the adapter; positions passed to Deleteitem and Updateitem index into this
     * list. A successful fetch replaces the whole list object, while a deletion edits it in place.
     */
    ArrayList<CreditCard_Model> myListData;

    /**
     * Shown instead of the list when a fetch returns no cards.
     */
    TextView txt_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        root = inflater.inflate(R.layout.fragment_vehicles, container, false);

        con = getActivity();
        // Runs after root is inflated, because InitilizeLise finds its views in root and starts
        // the first fetch.
        InitilizeLise();
        return root;
    }

    private void getUserCreditCards() {

        // Connectivity is checked before the loader is shown, so an offline attempt never leaves
        // the loader or the refresh spinner on screen. The first load runs before the refresh
        // layout is looked up.
        if (!getContext().CheckInternetConnectivity()) {

            makeInternetConnectionSnackbar();
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }

        // The token is read from preferences on every call, so a token stored later is used
        // without recreating the fragment.
        WebServiceFactory.getInstance().getAllUserCreditCards("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Callback<WebResponse<ArrayList<CreditCard_Model>>>() {
                    @Override
                    public void onResponse(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Response<WebResponse<ArrayList<CreditCard_Model>>> response) {

                        // Stops the pull-to-refresh spinner on every response, including the first
                        // load. By the time this callback runs the refresh layout is assigned,
                        // since Retrofit delivers callbacks on the main thread after InitilizeLise
                        // has returned.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {
                            // Only a successful, unexpired body takes this path; any other body,
                            // including an expired one, shows the body's message as an error.
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                                try {

                                    Gson gson = new Gson();
                                    String json = gson.toJson(response.body().body);
                                    // Throws if the body is not a JSON array
                                    new JSONArray(json);
                                    // The field now points to the server's list, so the empty
                                    // placeholder from InitilizeLise is dropped. The old adapter
                                    // keeps the old list until SetList rebinds.
                                    myListData = response.body().body;
                                    // For an empty result the list is hidden and not rebound, so
                                    // the previous adapter stays attached but unseen.
                                    if (myListData.size() == 0) {
                                        txt_empty.setVisibility(View.VISIBLE);
                                        rec_credit_card_list.setVisibility(View.GONE);
                                    }

                                    else {
                                        txt_empty.setVisibility(View.GONE);
                                        rec_credit_card_list.setVisibility(View.VISIBLE);

                                        SetList();

                                    }


                                } catch (Exception e) {
                                    // A failure here leaves the views as they were; the loader is
                                    // still hidden below because that step sits outside the try.
                                    e.printStackTrace();
                                }
                            } else {
                                ShowMessageDailog(2, response.body().message);
                            }
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                        } else {
                            // A null body means an HTTP error. An error body whose "message",
                            // trimmed, equals TOKEN_INVALID leads to the session dialog; any other
                            // message is shown as an error.
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                            try {
                                // The error body is read once as text and parsed as JSON. A body
                                // that is not JSON, or has no "message" key, throws JSONException
                                // and falls through to the generic message.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                String message = jsonObject.getString("message");
                                if (message.trim().equals(AppConstants.TOKEN_INVALID)) {
                                    ShowMessageDailog(3, "Session Expired,\nPlease login again!");
                                } else {
                                    ShowMessageDailog(2, message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2, "Something went wrong, please try again!");
                            } catch (IOException e) {
                                // A failure to read the error body is only logged, so no dialog
                                // appears in that case.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Throwable t) {

                        t.printStackTrace();
                        // On a network failure or an unreadable response, both the spinner and the
                        // loader are cleared so the screen is usable again.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ShowMessageDailog(2, "Something went wrong, please try again!");
                        if (getContext() instanceof MainActivity_User) {
                            getContext().hideLoader();
                        }
                    }
                });
    }

    /**
     * Each call builds a new vertical LinearLayoutManager and a new CreditCardAdapter over the
     * current myListData, passing this fragment as the AccessAdapter. The adapter's positions
     * therefore follow the list as it was at the last rebind.
     */
    public void SetList() {
        LinearLayoutManager llm = new LinearLayoutManager(con);
        llm.setOrientation(RecyclerView.VERTICAL);

        CreditCardAdapter adapter = new CreditCardAdapter(con, myListData, Frag_User_CreditCards.this);

        // Tells RecyclerView that changes to the items do not change the size of the RecyclerView
        // itself.
        rec_credit_card_list.setHasFixedSize(true);
        rec_credit_card_list.setLayoutManager(llm);
        rec_credit_card_list.setAdapter(adapter);
    }

    /**
     * Type 1 shows the success icon and 2 the error icon. Type 3 keeps the layout's own icon but
     * ends the session when OK is pressed; any other Type just shows the text. The early return
     * covers callbacks that arrive after the fragment has lost its context.
     */
    public void ShowMessageDailog(final int Type, String Message) {
        if (getContext() == null)
            return;

        Dialog dialogg = new Dialog(getContext());
        // Not cancelable, so the dialog closes only through OK, which guarantees the type 3
        // sign-out step runs.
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
            if (Type == 3) {
                // When the session ends, the current activity is finished, stored preferences are
                // cleared if it is MainActivity_User, and SignIn is started; the dialog is then
                // dismissed as for other types.
                getContext().finish();
                if (getContext() instanceof MainActivity_User) {
                    PreferencesManager.clearData();
                }
                getContext().startActivity(new Intent(getContext(), SignIn.class));
            }
            dialogg.dismiss();
        });
        //now that the dialog is set up, it's time to show it
        dialogg.show();
    }

    @Override
    protected int getLayout() {
        // The same layout that onCreateView inflates directly.
        return R.layout.fragment_vehicles;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar().setTitle("Change Card")
                .enableBack();
        // The plus button opens the add-card screen with a back stack entry, so Back returns to
        // this list.
        titleBar.enableRightButton(R.mipmap.plus_icon2, view -> {

            getFragmentActivity().replaceFragmentWithBackstack(new Frag_User_Add_Credit_Card());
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

    public void InitilizeLise() {

        txt_empty = root.findViewById(R.id.txt_empty);
        txt_empty.setText("No Credit Card Found");

        rec_credit_card_list = root.findViewById(R.id.rec_vehicles_list);

        btn_save = root.findViewById(R.id.btn_save);

        // Starts the first fetch. It runs asynchronously, so the lines below run before its
        // response arrives.
        getUserCreditCards();

        // Placeholder empty list, so the adapter bound below has data until the fetch replaces
        // myListData.
        myListData = new ArrayList<>();

        mSwipeRefreshLayout = root.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Binds the empty placeholder so the RecyclerView has an adapter from the start.
        SetList();

        // Each pull reruns the full fetch; the fetch callbacks turn the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserCreditCards();

            }
        });


    }


    @Override
    public void Deleteitem(int Position) {

        // This confirmation keeps Dialog's default cancelable setting, so Back closes it without
        // deleting anything.
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setTitle(null);

        Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);
        TextView test2 = dialog.findViewById(R.id.test2);
        // Only the last digits of the card are shown. The card is the one at Position when the
        // dialog opened, even if a refresh replaces the list before OK.
        String UUID = myListData.get(Position).getUuid();
        test2.setText("Are you sure you want to delete xxxx xxxx xxxx " + myListData.get(Position).getLastDigits() + "?");
        dialogButtonCancel.setOnClickListener(vcc -> {

            dialog.dismiss();

        });

        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
        // if button is clicked, close the dialog and delete the card
        dialogButtonOk.setOnClickListener(vv -> {
            dialog.dismiss();

            DeleteCreditCard(UUID, Position);
        });

        dialog.show();

    }

    @Override
    public void Updateitem(boolean isChecked, int Position) {

        // Select taps from the adapter go straight to the server call below.
        UpdateCreditCard(isChecked, Position);

    }


    /**
     * Marks the card at Position as selected on the server, then refetches the whole list so the
     * shown state comes from the server rather than from local edits.
     */
    public void UpdateCreditCard(boolean isChecked, int Position) {

        if (!getContext().CheckInternetConnectivity()) {

            makeInternetConnectionSnackbar();
            return;
        }

        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }
        // The UUID is read at call time, so Position must still be valid in the current myListData
        // when the tap arrives.
        String UUID = myListData.get(Position).getUuid();

        WebServiceFactory.getInstance().selectCreditCard("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), UUID)
                .enqueue(new Callback<WebResponse<ArrayList<CreditCard_Model>>>() {
                    @Override
                    public void onResponse(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Response<WebResponse<ArrayList<CreditCard_Model>>> response) {

                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                try {

                                    // On success a fresh fetch starts, with its own loader and
                                    // result handling, and then the server's message is shown with
                                    // the success icon.
                                    getUserCreditCards();
                                    ShowMessageDailog(1, response.body().message);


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
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                            try {
                                // Same error handling as the fetch: TOKEN_INVALID ends the
                                // session, other messages are shown as errors, and an unparsable
                                // body shows the generic text.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                String message = jsonObject.getString("message");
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
                    public void onFailure(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Throwable t) {

                        t.printStackTrace();
                        ShowMessageDailog(2, "Something went wrong, please try again!");

                        if (getContext() instanceof MainActivity_User) {
                            getContext().hideLoader();
                        }
                    }
                });
    }

    /**
     * On success the card with this UUID is removed locally with no refetch, wherever a refresh
     * has moved it in myListData.
     */
    public void DeleteCreditCard(String UUID, int Position) {

        // Offline, only the snackbar is shown; the list is left untouched and the card stays.
        if (!getContext().CheckInternetConnectivity()) {

            makeInternetConnectionSnackbar();
            return;
        }

        if (getContext() instanceof MainActivity_User) {
            getContext().showLoader();
        }

        WebServiceFactory.getInstance().deleteCreditCard("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), UUID)
                .enqueue(new Callback<WebResponse<ArrayList<CreditCard_Model>>>() {
                    @Override
                    public void onResponse(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Response<WebResponse<ArrayList<CreditCard_Model>>> response) {

                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                try {

                                    // Removing shifts later cards down one place; the new
                                    // adapter from SetList makes the list's positions match
                                    // myListData again.
                                    for (CreditCard_Model card : myListData) {
                                        if (card.getUuid().equals(UUID)) {
                                            myListData.remove(card);
                                            // Leaving the loop right after remove is needed,
                                            // because continuing a for-each over an ArrayList
                                            // after removing from it throws
                                            // ConcurrentModificationException.
                                            break;
                                        }
                                    }
                                    // SetList runs whether or not a card matched, rebinding the
                                    // list as it now stands.
                                    SetList();
                                    ShowMessageDailog(1, "Card deleted successfully");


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
                            if (getContext() instanceof MainActivity_User) {
                                getContext().hideLoader();
                            }
                            try {
                                // Same error handling as the fetch: TOKEN_INVALID ends the
                                // session, other messages are shown as errors, and an unparsable
                                // body shows the generic text.
                                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                String message = jsonObject.getString("message");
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
                    public void onFailure(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Throwable t) {

                        t.printStackTrace();
                        // A failure leaves myListData unchanged, so the card is still listed.
                        ShowMessageDailog(2, "Something went wrong, please try again!");

                        if (getContext() instanceof MainActivity_User) {
                            getContext().hideLoader();
                        }
                    }
                });
    }


}
