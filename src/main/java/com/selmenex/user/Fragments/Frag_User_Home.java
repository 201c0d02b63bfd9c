/*
 * Shows the home screen, where six image buttons open other screens and two text pairs cycle
 * through live fuel prices. inits wires the buttons and then signs in to Firebase with a custom
 * token. That token is either the stored one or one fetched from the web service with the app's
 * bearer token. A successful sign-in starts a Firestore listener on "pricing" that fills data.
 * onResume starts a Handler loop that shows two entries of data every two seconds; onPause and
 * onDestroy stop it, and onDestroy also removes the listener.
 */
package com.selmenex.user.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Activities.SignIn;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.FirebaseToken;
import com.selmenex.user.Models.FuelType;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Utils.StaticMethods;
import com.selmenex.user.Views.TitleBar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_User_Home extends BaseFragment {
    View root;
    ImageView img_profile, img_delivery, img_notifications, img_order_history, img_help, img_settings;
    TextView txt_fuel1_price, txt_fuel2_price, txt_fuel1, txt_fuel2;
    /**
     * Fuel entries from the latest pricing snapshot. GetFuelRates rewrites them wholesale and the
     * rotation runnable reads them, both on the main thread, since Firestore delivers snapshot
     * events there by default.
     */
    private List<FuelType> data = new ArrayList<>();
    private FirebaseAuth mAuth;
    /**
     * Index of the next entry to show in the first price slot. It is reset to 0 on each snapshot,
     * pause and destroy, so the rotation restarts from the first price.
     */
    private int currentIndex = 0;
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Milliseconds before the first rotation tick and between later ticks.
     */
    int delay = 2000;
    TextView marque;
    TextView hideView;
    FirebaseFirestore db;
    /**
     * Live pricing listener, kept so GetFuelRates can replace it and onDestroy can remove it.
     */
    ListenerRegistration pricingListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAuth = FirebaseAuth.getInstance();
        root = inflater.inflate(R.layout.fragment_home_user, container, false);
        // The help dialog opens only while this static flag is set. Clearing it right after means
        // that recreating this view does not show it again.
        if (MainActivity_User.showHelpDailog) {

            Frag_Start_Help newFragment = new Frag_Start_Help();

            newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
            MainActivity_User.showHelpDailog = false;
        }
        txt_fuel1_price = root.findViewById(R.id.txt_fuel1_price);
        txt_fuel2_price = root.findViewById(R.id.txt_fuel2_price);
        txt_fuel1 = root.findViewById(R.id.txt_fuel1);
        txt_fuel2 = root.findViewById(R.id.txt_fuel2);
        db = FirebaseFirestore.getInstance();

        return root;
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }


    @Override
    public void inits() {
        img_profile = root.findViewById(R.id.img_profile);
        img_delivery = root.findViewById(R.id.img_delivery);
        img_notifications = root.findViewById(R.id.img_notifications);
        img_order_history = root.findViewById(R.id.img_order_history);
        img_help = root.findViewById(R.id.img_help);
        img_settings = root.findViewById(R.id.img_settings);
        // Placeholder text that is shown while data is empty and hidden once prices arrive.
        hideView = root.findViewById(R.id.textView39);


        img_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getContext() instanceof MainActivity_User) {
                    getContext().replaceFragment(new Frag_User_Profile());
                }
            }
        });
        img_delivery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (getContext() instanceof MainActivity_User) {
                    // The delivery flow needs the network, so without connectivity only a snackbar
                    // is shown. Otherwise the activity's getUserCreditCards is handed the Schedule
                    // Delivery screen.
                    if (getContext().CheckInternetConnectivity()) {
                        ((MainActivity_User) getContext()).getUserCreditCards(new Frag_User_Schedule_Delivery());
                    } else {
                        makeInternetConnectionSnackbar();
                    }
                }
            }
        });
        img_notifications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (getContext() instanceof MainActivity_User) {
                    getContext().replaceFragment(new Frag_User_Notifications());
                }
            }
        });
        img_order_history.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (getContext() instanceof MainActivity_User) {
                    getContext().replaceFragment(new Frag_User_Order_History());
                }
            }
        });
        img_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (getContext() instanceof MainActivity_User) {
                    getContext().replaceFragment(new Frag_Help());
                }
            }
        });
        img_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (getContext() instanceof MainActivity_User) {
                    getContext().replaceFragment(new Frag_Settings());
                }
            }
        });

        // The custom token is kept under this key: GetFireBaseAuthToken writes it, and
        // GetFuelRates reads it again after a listener error.
        String FireBaseTokenFromServer = PreferencesManager.getString("user_FIREBASE_TOKEN");
        // The stored token is tried first. If that sign-in fails, FirebaseAuthLogin itself falls
        // back to GetFireBaseAuthToken, so a stale stored token leads to a fresh fetch.
        if (FireBaseTokenFromServer == "") {

            GetFireBaseAuthToken();
        } else {

            FirebaseAuthLogin(FireBaseTokenFromServer);
        }

    }

    /**
     * Signs in with a Firebase custom token. Success starts the pricing listener; failure requests
     * a new token from the web service, which then signs in again with it.
     */
    public void FirebaseAuthLogin(String Token) {

        // Passing the activity scopes the listener to it, so Play services drops the callback when
        // that activity stops.
        mAuth.signInWithCustomToken(Token)
                .addOnCompleteListener(getContext(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            Log.d("Constraints", "signInWithCustomToken:success");
                            GetFuelRates();

                        } else {

                            Log.w("Constraints", "signInWithCustomToken:failure", task.getException());
                            GetFireBaseAuthToken();
                        }
                    }
                });

    }

    @Override
    public void setEvents() {

    }

    /**
     * Gets a Firebase custom token using the app's bearer token, saves it, then signs in. Retrofit
     * leaves body() null for non-2xx replies; in that case, unless Home has already been left,
     * stored data is cleared and SignIn is opened.
     */
    public void GetFireBaseAuthToken() {

        WebServiceFactory.getInstance().GetFirebaseToken("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN)).enqueue(new Callback<WebResponse<FirebaseToken>>() {

            @Override
            public void onResponse(Call<WebResponse<FirebaseToken>> call, Response<WebResponse<FirebaseToken>> response) {

                if (response.body() != null) {

                    if (response.body().isSuccess()) {
                        if (response.body() != null) {

                            try {


                                // The token is saved before signing in, so later visits and
                                // listener errors can reuse it without a web call.
                                PreferencesManager.putString("user_FIREBASE_TOKEN", response.body().body.token);
                                FirebaseAuthLogin(response.body().body.token);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (getContext() != null) {

                    getContext().finish();
                    if (getContext() instanceof MainActivity_User) {
                        PreferencesManager.clearData();
                    }
                    getContext().startActivity(new Intent(getContext(), SignIn.class));
                }

                // Runs after both branches, so the loader is hidden whether the token arrived or
                // the session was ended.
                if (getContext() instanceof MainActivity_User) {
                    getContext().hideLoader();
                }
            }

            @Override
            public void onFailure(Call<WebResponse<FirebaseToken>> call, Throwable t) {

                t.printStackTrace();
                // Skipped when the fragment is detached, since there is then no context to show a
                // toast in.
                if (getContext() != null)
                    Toast.makeText(getContext(), "Something went wrong, please try again!", Toast.LENGTH_SHORT).show();
                if (getContext() instanceof MainActivity_User) {
                    getContext().hideLoader();
                }
            }
        });
    }

    /**
     * Listens for live changes to "pricing", in place of any listener this screen added before.
     * Each snapshot replaces the whole of data, and the rotation in onResume reads the new list
     * from its first price on its next tick.
     */
    public void GetFuelRates() {

        // Removing the earlier registration keeps a single listener writing to data. This matters
        // because a listener error signs in again and so calls this method again.
        if (pricingListener != null)
            pricingListener.remove();
        pricingListener = db.collection("pricing")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot value,
                                        FirebaseFirestoreException e) {
                        // On error value is null, so the method must return before the loop. First
                        // it repeats the sign-in path, which ends by calling GetFuelRates again.
                        if (e != null) {
                            Log.w("Constraints", "Listen failed.", e);
                            String FireBaseTokenFromServer = PreferencesManager.getString("user_FIREBASE_TOKEN");
                            if (FireBaseTokenFromServer == "") {

                                GetFireBaseAuthToken();
                            } else {
                                FirebaseAuthLogin(FireBaseTokenFromServer);
                            }
                            return;
                        }
                        // Clearing the list and resetting the index together keeps the rotation
                        // from reading past the end of a new, possibly shorter list.
                        data.clear();
                        currentIndex = 0;
                        for (QueryDocumentSnapshot doc : value) {

                            // String.valueOf turns a missing field into the text "null" instead of
                            // throwing.
                            data.add(new FuelType(String.valueOf(doc.get("type")), String.valueOf(doc.get("price"))));


                        }
                    }

                });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Rotates the fuel prices shown, two at a time
        handler.postDelayed(runnable = new Runnable() {

            @Override
            public void run() {
                // Each tick shows entries currentIndex and currentIndex+1 and advances by two, or
                // shows a last odd entry alone and blanks the second slot. With 3 entries, tick
                // one shows 0 and 1 (index becomes 2), and tick two shows 2 alone (index 3 equals
                // the size, so it wraps to 0). With 4 entries the ticks show 0 and 1, then 2 and
                // 3, then wrap.
                if (data.size() > 0) {
                    hideView.setVisibility(View.GONE);
                    // Guards against an index left past the end of the list; such a tick shows
                    // nothing and simply waits for the next one.
                    if (data.size() > currentIndex) {
                        try {


                            txt_fuel1.setText("" + data.get(currentIndex).name);
                            txt_fuel1_price.setText("$" + data.get(currentIndex).price);

                            if (currentIndex + 1 < data.size()) {

                                txt_fuel2.setText("" + data.get(currentIndex + 1).name);
                                txt_fuel2_price.setText("$" + data.get(currentIndex + 1).price);
                                currentIndex = currentIndex + 2;
                            } else {
                                currentIndex++;
                                txt_fuel2.setText("");
                                txt_fuel2_price.setText("");
                            }
                            if (currentIndex == data.size()) {
                                currentIndex = 0;

                            }
                        } catch (IndexOutOfBoundsException e) {
                            String error = e.getMessage();
                        }
                    }

                } else {
                    hideView.setVisibility(View.VISIBLE);
                }

                // The runnable reposts itself, so the loop keeps running until onPause or
                // onDestroy removes it.
                handler.postDelayed(runnable, delay);

            }
        }, delay);
        super.onResume();
    }

    @Override
    public void onPause() {

        // Stops the loop while the screen is hidden. The next onResume posts a new runnable that
        // starts from the first price.
        handler.removeCallbacks(runnable);
        currentIndex = 0;
        super.onPause();

    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        currentIndex = 0;
        // Removing the registration stops Firestore from calling back into this fragment after it
        // is destroyed.
        if (pricingListener != null)
            pricingListener.remove();
        super.onDestroy();

    }

    /**
     * Returns the minute of the hour, 0 to 59, in the device's local time.
     */
    public int GetCurrentMinutes() {

        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public void GetFutureMinutes() {

        String dateMinutes[] = StaticMethods.dataminutes;
        int AtPosition = 0;
        int currentMinute = 0;
        for (int i = 0; i < StaticMethods.dataminutes.length; i++) {

            if (("" + currentMinute).equals(StaticMethods.dataminutes[i])) {
                AtPosition = i;
                break;
            }
        }


        String[] transferMinutes = Arrays.copyOfRange(dateMinutes, AtPosition, StaticMethods.dataminutes.length);


    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_home_user;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {

        titleBar.resetTitleBar()
                .setTitle("Home").enableMenu();

    }
}
