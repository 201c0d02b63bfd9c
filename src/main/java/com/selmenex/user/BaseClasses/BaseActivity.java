/*
 * Subclasses must call super.onCreate before they use context or PreferencesManager, since both
 * are set up there; until setParentView is called, snackbars attach to the window's content view
 * instead.
 */
package com.selmenex.user.BaseClasses;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.selmenex.user.Utils.PreferencesManager;

/**
 * Parent of every activity: the activity as context, snackbars on the parent view and the
 * connectivity check. It also starts PreferencesManager.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    private View parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        PreferencesManager.init(getApplicationContext());
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void makeSnackbar(String message) {
        // android.R.id.content is the frame that holds the activity's layout, so a snackbar still
        // shows when no parent view was registered.
        View parent = parentView != null ? parentView : findViewById(android.R.id.content);
        Snackbar.make(parent, message, Snackbar.LENGTH_LONG).show();
    }

    public boolean CheckInternetConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting counts as
        // connected, so true does not promise that a call will go through.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
