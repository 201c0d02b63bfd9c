/*
 * Runs the signed-in user's main screen: a drawer side menu and a title bar around one fragment
 * container, with Home loaded first. onCreate loads the stored User and wires the views. init then
 * builds the menu, subscribes to push topics and sends any notification type found in the launch
 * intent to Order History, a delayed-order notice or a rating dialog. While the activity is
 * started, a local broadcast receiver does the same for order-complete events. The logout, card
 * lookup, cancel, confirm and rating calls share one pattern: a connectivity check, a loader
 * overlay, a bearer token from PreferencesManager, and a message dialog whose session-expired type
 * sends the user back to SignIn.
 */
package com.selmenex.user.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenex.R;
import com.selmenex.user.Adapters.HomeSideMenu;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.BaseClasses.FragmentHandlingActivity;
import com.selmenex.user.Fragments.Frag_User_CreditCards;
import com.selmenex.user.Fragments.Frag_User_Home;
import com.selmenex.user.Fragments.Frag_User_Order_History;
import com.selmenex.user.Models.CreditCard_Model;
import com.selmenex.user.Models.My_Orders;
import com.selmenex.user.Models.SideMenu_Model;
import com.selmenex.user.Models.User;
import com.selmenex.user.Retrofit.WebResponse;
import com.selmenex.user.Retrofit.WebServiceFactory;
import com.selmenex.user.Utils.AppConstants;
import com.selmenex.user.Utils.PreferencesManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity_User extends FragmentHandlingActivity
{
    /** Set by SignIn on a successful sign-in; Home shows the start help once and clears it. */
    public static boolean showHelpDailog = false;

    /**
     * The title bar's menu button opens this drawer from the left edge, and getUserCreditCards
     * closes it after navigating.
     */
    public DrawerLayout drawerLayout;
    public boolean isbackfromPlacePicker = false;
    /**
     * mDefualtLocation is built in onCreate from a fixed latitude and longitude; the string passed
     * to the Location constructor is only its provider label.
     */
    public Location mDefualtLocation, mSelectedLocation;
    ImageView img_user_pic2;
    TextView txt_username;
    RecyclerView sidemenu_ListView;
    FrameLayout mainframe;

    /**
     * Overlay switched by showLoader and hideLoader; every request callback below hides it on each
     * of its paths.
     */
    FrameLayout  progress;
    ImageView closeDrawer;
    String openfrag;
    /**
     * Read once in onCreate. init uses its id for the per-user push topic, so it must be loaded
     * before init runs.
     */
    User myUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_main1);
        drawerLayout = findViewById(R.id.drawer_layout);
        sidemenu_ListView = findViewById(R.id.sidemenu_ListView);

        mDefualtLocation = new Location("Houstan , TX");
        mDefualtLocation.setLatitude(29.7604);
        mDefualtLocation.setLongitude(-95.358421);
        // titleBar is an inherited field, and it has to be found before init, which attaches the
        // menu and back listeners to it.
        titleBar = findViewById(R.id.tittle_bar);
        mainframe = findViewById(R.id.mainframe);
        progress = findViewById(R.id.progress);
        // Same preference key that Logout reads again to rebuild the per-user topic name.
        myUser = PreferencesManager.getObject("user_pref_obj", User.class);

        setParentView(drawerLayout);
        titleBar.setDrawer(drawerLayout);
        setCloseDialogEnabled(true);
        // init runs before updateProfile, and both read fields of myUser, so a missing stored user
        // fails here.
        init();
        updateProfile(myUser);
    }


    /**
     * Fills the drawer header with the user's name and picture. The views are looked up on every
     * call, so it can be called again later with an updated User.
     */
    public void updateProfile(User myUser)
    {

        img_user_pic2 = findViewById(R.id.img_user_pic2);
        txt_username = findViewById(R.id.txt_username);


        // String concatenation turns a null first or last name into the text "null".
        txt_username.setText(myUser.firstName+" "+myUser.lastName);


        // Picasso loads the image asynchronously and sets it on the view when it arrives.
        Picasso.get().load( myUser.ProfilePicture).into(img_user_pic2);
    }

    /**
     * Builds the eight drawer entries with titles only, hooks up the title bar, loads Home,
     * subscribes to push topics, and finally handles any notification type carried by the launch
     * intent.
     */
    private void init() {
        ArrayList<SideMenu_Model> mySideMenu = new ArrayList<>();
        SideMenu_Model mySideMenuItem1 = new SideMenu_Model();
        mySideMenuItem1.setTitle("Home");

        SideMenu_Model mySideMenuItem2 = new SideMenu_Model();
        mySideMenuItem2.setTitle("My Profile");

        SideMenu_Model mySideMenuItem3 = new SideMenu_Model();
        mySideMenuItem3.setTitle("Notifications");

        SideMenu_Model mySideMenuItem4 = new SideMenu_Model();
        mySideMenuItem4.setTitle("Vehicles");

        SideMenu_Model mySideMenuItem5 = new SideMenu_Model();
        mySideMenuItem5.setTitle("Schedule Delivery");

        SideMenu_Model mySideMenuItem6 = new SideMenu_Model();
        mySideMenuItem6.setTitle("Order History");

        SideMenu_Model mySideMenuItem7 = new SideMenu_Model();
        mySideMenuItem7.setTitle("Settings");

        SideMenu_Model mySideMenuItem8 = new SideMenu_Model();
        mySideMenuItem8.setTitle("Logout");


        mySideMenu.add(mySideMenuItem1);
        mySideMenu.add(mySideMenuItem2);
        mySideMenu.add(mySideMenuItem3);
        mySideMenu.add(mySideMenuItem4);
        mySideMenu.add(mySideMenuItem5);
        mySideMenu.add(mySideMenuItem6);
        mySideMenu.add(mySideMenuItem7);
        mySideMenu.add(mySideMenuItem8);
        // enableMenu returns the title bar, so the menu listener chains onto it. The back listener
        // hands off to the inherited actionBack.
        titleBar.enableMenu().setMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBack();
            }
        });

        // Home is loaded first, so a notification branch further down that opens Order History
        // replaces it, and the user lands there instead.
        replaceFragment(new Frag_User_Home());
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter supplies the RecyclerView's item views from the menu list built above.
        HomeSideMenu mHomeSideMenu = new HomeSideMenu(context, mySideMenu);

        // The list's size does not depend on its items, so the RecyclerView can skip relayout when
        // items change.
        sidemenu_ListView.setHasFixedSize(true);
        sidemenu_ListView.setLayoutManager(llm);
        sidemenu_ListView.setAdapter(mHomeSideMenu);


        // Topic names are "android1" and "user_" plus the user id. Logout unsubscribes the same
        // two names, so any rename must change both places. Success is only logged, and failure
        // has no listener.
        FirebaseMessaging.getInstance().subscribeToTopic( "android1").addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("subscribeToTopic" ," android1 Success");
            }
        });

        FirebaseMessaging.getInstance().subscribeToTopic( "user_"+myUser.id).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("subscribeToTopic" ," user_ Success");
            }
        });

        // When the launch intent carries data_order_type, the trimmed value picks the action, and
        // each branch also calls RemoveNotification. A missing extra or an unknown value leaves
        // Home showing.
        String NOTIFICATION_TYPE_KEY = getIntent().getStringExtra("data_order_type");

        if(NOTIFICATION_TYPE_KEY!=null) {
            // The value is trimmed before comparing, so " order\n" still matches "order".
            if (NOTIFICATION_TYPE_KEY.trim().equals("order")) {
                replaceFragment(new Frag_User_Order_History());
                 RemoveNotification(1L);
            } else if (NOTIFICATION_TYPE_KEY.trim().equals("assignedOrder")) {
                replaceFragment(new Frag_User_Order_History());
                RemoveNotification(2L);
            } else if (NOTIFICATION_TYPE_KEY.trim().equals("revokedOrder")) {
                replaceFragment(new Frag_User_Order_History());
                RemoveNotification(3L);
            } else if (NOTIFICATION_TYPE_KEY.trim().equals("delayedOrder")) {
                // The delayed-order branch reads its order id from "key_uuid", while the
                // order-complete branch further down reads "uuid".
                String UUID = getIntent().getStringExtra("key_uuid");
                ShowDelayerdOrderDialog(UUID);
                RemoveNotification(4L);
            } else if (NOTIFICATION_TYPE_KEY.trim().equals("general")) {
                RemoveNotification(5L);
            } else if (NOTIFICATION_TYPE_KEY.trim().equals(AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE)) {
                // For an order-complete notification the notification is cleared first, then the
                // rating dialog opens for that order's uuid.
                RemoveNotification(6L);
                String UUID = getIntent().getStringExtra("uuid");
                ShowRateExpereinceScreen(UUID);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so "MyData" broadcasts are only
        // received while the activity is started. Any exception thrown while registering is
        // swallowed.
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyData"));
        }catch (Exception e){}
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay matched with onStart; after onStop the receiver gets no more broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Handles "MyData" local broadcasts. The intent must carry extras, or getExtras returns null
     * and onReceive throws. Only the order-complete type is acted on: it clears the notification,
     * reads a My_Orders parcelable stored under that same constant as its key, and opens the
     * rating dialog when one is present.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String Action = intent.getExtras().getString("data_order_type");
            if(Action!=null) {
                if(Action.trim().equals(AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE))
                {
                    RemoveNotification(6L);
                    My_Orders mOrders = (My_Orders) intent.getParcelableExtra(AppConstants.NOTIFICATION_TYPE_ORDER_COMPLETE);
                    if(mOrders!=null)
                        ShowRateExpereinceScreen(mOrders.uuid);

                }
            }
        }
    };



    @Override
    public void showLoader() {
        // Called before a request is enqueued so the overlay shows while the call runs.
        progress.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideLoader() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        progress.setVisibility(View.GONE);
    }

    @Override
    protected int getFrameLayoutId() {
        // Gives the FragmentHandlingActivity base the id of mainframe, the container view looked
        // up in onCreate.
        return R.id.mainframe;
    }

    /**
     * Signs out on the server with the stored bearer token. Only a successful response clears
     * local data and moves to SignIn; any other outcome leaves the session in place and shows an
     * error dialog.
     */
    public void Logout()
    {


        if (!CheckInternetConnectivity()) {
            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoader();
        WebServiceFactory.getInstance().Logout(
                "Bearer " +
                        PreferencesManager.getString(AppConstants.KEY_TOKEN)).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess()) {

                        try {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("android1");
                            // The user object is read from preferences again here, so this line
                            // must run before clearData wipes it.
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("user_" + PreferencesManager.getObject("user_pref_obj", User.class).id);


                            PreferencesManager.clearData();

                                // SignIn starts and this activity finishes, so Back from SignIn
                                // does not return to it.
                                startActivity(new Intent(context, SignIn.class));
                                finish();
                            }
                            catch (Exception e) {
                              e.printStackTrace();
                                  }
                    }
                    else
                        ShowMessageDailog(2, response.body().message);

                    // Runs after both the success and the failure branches of a parsed body.
                    hideLoader();
                } else {
                    hideLoader();
                    try {
                        // An error body is expected to be JSON with a "message" field. If that
                        // message equals TOKEN_INVALID, a type 3 dialog starts the session-expired
                        // flow; any other message shows as an error. Invalid JSON shows the
                        // generic error, and an IOException while reading the body is only logged.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        if (message.trim().equals(AppConstants.TOKEN_INVALID))
                            ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                        else
                            ShowMessageDailog(2,message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                // Network failures and conversion errors end up here and show the generic error.
                ShowMessageDailog(2,"Something went wrong, please try again!");
                hideLoader();
            }
        });

    }

    /**
     * Checks that the user has at least one card before showing Frag. With an empty list, a
     * snackbar asks for a card and Frag_User_CreditCards opens with back stack, so Back returns to
     * the previous screen. With three cards, Frag replaces the current screen with no back-stack
     * entry.
     */
    public void getUserCreditCards(BaseFragment Frag)
    {

        if (!CheckInternetConnectivity()) {
            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loader is only switched when the inherited context is this activity; each callback
        // uses the same check to hide it.
        if (context instanceof MainActivity_User) {
            showLoader();
        }
        WebServiceFactory.getInstance().getAllUserCreditCards(
                "Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN))
                .enqueue(new Callback<WebResponse<ArrayList<CreditCard_Model>>>() {
                    @Override
                    public void onResponse(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Response<WebResponse<ArrayList<CreditCard_Model>>> response) {
                        if (response.body() != null) {
                            // A failed or expired body navigates nowhere, but the loader is still
                            // hidden below.
                            if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                                try
                                {
                                    ArrayList<CreditCard_Model> myListData = response.body().body;

                                    if (myListData.size() == 0) {
                                        makeSnackbar("Please add credit card first");
                                        replaceFragmentWithBackstack(new Frag_User_CreditCards());
                                        drawerLayout.closeDrawers();
                                    } else {
                                        replaceFragment(Frag);
                                        drawerLayout.closeDrawers();
                                    }

                                }  catch (Exception e) {
                                    // Errors thrown while navigating, such as a null card list,
                                    // are only logged.
                                    e.printStackTrace();
                                }
                            }
                            if (context instanceof MainActivity_User) {
                                hideLoader();
                            }
                        }
                        else {
                            if (context instanceof MainActivity_User) {
                                hideLoader();
                            }
                            try
                            {


                                String message = new JSONObject(response.errorBody().string()).getString("message");
                                if (message.trim().equals(AppConstants.TOKEN_INVALID))
                                    ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                                else
                                    ShowMessageDailog(2,message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowMessageDailog(2,"Something went wrong, please try again!");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WebResponse<ArrayList<CreditCard_Model>>> call, Throwable t) {
                        t.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!");
                        if (context instanceof MainActivity_User) {
                            hideLoader();
                        }
                    }
                });
    }


    /**
     * Shows a non-cancelable notice, so Back cannot close it and only the OK button does.
     */
    public void ShowDelayerdOrderDialog(String UUID){

        Dialog dialog = new Dialog(MainActivity_User.this);
        dialog.setContentView(R.layout.dialog_delayed_order_new);

        dialog.setCancelable(false);
        dialog.setTitle(null);
        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(vvv -> {
            dialog.dismiss();

        });
        dialog.show();


    }

    /**
     * Cancels an order on the server and reports the result in a message dialog: type 1 on
     * success, type 2 with the server message otherwise.
     */
    private void CancelOrder(Dialog dialog ,String uuid)
    {
        if (!CheckInternetConnectivity()) {
            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoader();
        // The JSON body is {"reason": "Cancelled by User", "uuid": uuid}, built from the map
        // through JSONObject and sent with a JSON media type.
        Map<String, Object> params = new ArrayMap<>();
        params.put( "reason", "Cancelled by User");
        params.put("uuid", uuid);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(params).toString()));

        WebServiceFactory.getInstance().CancelOrder(
                "Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), body).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                        try {

                            // Type 1 shows the success icon.
                            ShowMessageDailog(1,"Order cancelled successfully");

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        ShowMessageDailog(2,response.body().message);
                    hideLoader();
                } else {
                    hideLoader();
                    try {
                        String message = new JSONObject(response.errorBody().string()).getString("message");

                        if (message.trim().equals(AppConstants.TOKEN_INVALID))
                            ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                        else
                            ShowMessageDailog(2,message);
                    }
                    catch (JSONException e)
                    { e.printStackTrace(); ShowMessageDailog(2,"Something went wrong, please try again!"); }
                    catch (IOException e) { e.printStackTrace();}
                }
            }
            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                ShowMessageDailog(2,"Something went wrong, please try again!");
                hideLoader();
            }
        });


    }

    /**
     * Sends the order uuid to ExtendOrder as its own argument, not inside a JSON body, and shows
     * "Confirmed successfully" on success.
     */
    public void ComfirmJob(Dialog dialog ,String UUID)
    {

        if (!CheckInternetConnectivity()) {
            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
            return;
        }

        // No loader is shown before this call, so the hideLoader calls in the callbacks only keep
        // the overlay gone.
        WebServiceFactory.getInstance().ExtendOrder(
                "Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN), UUID).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        try
                        {
                            ShowMessageDailog(1,"Confirmed successfully");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        ShowMessageDailog(2,response.body().message);
                    hideLoader();
                } else {
                    hideLoader();
                    try {
                        String message = new JSONObject(response.errorBody().string()).getString("message");

                        if (message.trim().equals(AppConstants.TOKEN_INVALID))
                            ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                        else
                            ShowMessageDailog(2,message);
                    }
                    catch (JSONException e)
                    { e.printStackTrace(); ShowMessageDailog(2,"Something went wrong, please try again!"); }
                    catch (IOException e) { e.printStackTrace();}
                }
            }
            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                ShowMessageDailog(2,"Something went wrong, please try again!");
                hideLoader();
            }
        });
    }


    public void RemoveNotification(long ID)
    {
        int id = 0;
        // Cancels the notification with id 0 through the system NotificationManager.
        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);

    }

    /**
     * Shows a non-cancelable result dialog that only OK closes. Type 1 sets the success icon, type
     * 2 the error icon, and type 3 sets no icon, so the layout's default image stays.
     */
    public void ShowMessageDailog(int Type ,String Message){

        Dialog dialogg = new Dialog(context);
        dialogg.setCancelable(false);

        dialogg.setContentView(R.layout.dialog_order_placed_success);

        dialogg.setTitle(null);

        ImageView Icon = dialogg.findViewById(R.id.imageView2);
        TextView Text = dialogg.findViewById(R.id.test2);
        Text.setText(Message);

        // 1 = success, 2 = error, 3 = expired session
        if(Type==1)
            Icon.setImageResource(R.mipmap.mark_icon);
        else if(Type==2)
            Icon.setImageResource(R.mipmap.error_icon);

        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {

            // Type 3 ends the session: this activity finishes, stored preferences are cleared when
            // the context is this activity, and SignIn starts. finish only schedules the close, so
            // the lines after it still run.
            if(Type==3)
             {
                finish();
                if (context instanceof MainActivity_User)
                {PreferencesManager.clearData();}
                startActivity(new Intent(context, SignIn.class));
             }

            dialogg.dismiss();

        });
        dialogg.show();


    }


    /**
     * Two-step rating for order UUID. The rating dialog is non-cancelable, and its OK button opens
     * a Yes/No confirmation. Yes sends the rating and closes the rating dialog. No closes only the
     * confirmation, so the user can still change the stars or remarks.
     */
    public void ShowRateExpereinceScreen(String UUID){

        Dialog dialogg = new Dialog(context);
        dialogg.setCancelable(false);
        dialogg.setContentView(R.layout.dialog_rate_experience);
        dialogg.setTitle(null);

        final MaterialRatingBar ratingBar = dialogg.findViewById(R.id.ratingBar);
        final EditText edt_remarks=dialogg.findViewById(R.id.edt_remarks);

        Button dialogButtonOk = dialogg.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {


            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked

                            rateService(ratingBar.getRating(),edt_remarks.getText().toString(),UUID);


                            dialogg.dismiss();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The int cast drops the fraction, so a rating of 3.5 reads as "Confirm 3 star(s)
            // rating?".
            builder.setMessage("Confirm " + (int)ratingBar.getRating() + " star(s) rating?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();






        });
        dialogg.show();
    }

    /**
     * Posts the rating and remarks for order uuid, then shows a type 1 dialog on success or the
     * same error handling as the other calls.
     */
    final void rateService(float val,String remarks,String uuid) {
        if (!CheckInternetConnectivity()) {
            Toast.makeText(context, "Request Failed, Please Check Internet Connection !", Toast.LENGTH_SHORT).show();
            return;
        }

        if (context instanceof MainActivity_User) {
            showLoader();
        }

        // Math.round rounds to the nearest whole star with halves going up: 3.5 becomes 4 and 3.4
        // becomes 3.
        int rating = Math.round(val);

        // uuid, the rounded rating and the remarks text, which may be empty, are passed as
        // separate arguments after the bearer token.
        WebServiceFactory.getInstance().RateService("Bearer " + PreferencesManager.getString(AppConstants.KEY_TOKEN),uuid,rating,remarks).enqueue(new Callback<WebResponse<Object>>() {
            @Override
            public void onResponse(Call<WebResponse<Object>> call, Response<WebResponse<Object>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess() && response.body() != null && !response.body().isExpired()) {
                        try {

                            ShowMessageDailog(1,"Rating saved successfully");

                        }  catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else
                        ShowMessageDailog(2,response.body().message);
                    if (context instanceof MainActivity_User)
                        hideLoader();
                } else {
                    if (context instanceof MainActivity_User)
                        hideLoader();
                    try {
                        // The error body is parsed for its "message" field; TOKEN_INVALID leads to
                        // the type 3 session-expired dialog.
                        String message = new JSONObject(response.errorBody().string()).getString("message");
                        if (message.trim().equals(AppConstants.TOKEN_INVALID))
                            ShowMessageDailog(3,"Session Expired,\nPlease login again!");
                        else
                            ShowMessageDailog(2,message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowMessageDailog(2,"Something went wrong, please try again!");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<WebResponse<Object>> call, Throwable t) {
                t.printStackTrace();
                ShowMessageDailog(2,"Something went wrong, please try again!");
                if (context instanceof MainActivity_User) {
                    hideLoader();
                }
            }

        });


    }

}
