/*
 * Base for screens hosted by a FragmentHandlingActivity. Once the view exists it runs
 * activityCreated, inits and setEvents in that order, and on each resume lets the screen set up
 * the host's title bar; the snackbar and loader helpers forward to the host. askCompactPermissions
 * stores its listener and reports granted, denied or forever denied, either at once or from
 * onRequestPermissionsResult.
 */
package com.selmenex.user.BaseClasses;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selmenex.user.Utils.permissionutils.PermissionResult;
import com.selmenex.user.Views.TitleBar;

/**
 * Parent of every screen shown in a FragmentHandlingActivity. After the view is created it calls
 * activityCreated, inits and setEvents; each time the screen shows it sets up the host's title
 * bar through getTitleBar.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Tags the runtime request so onRequestPermissionsResult ignores results of other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 410;

    protected Handler handler = new Handler(Looper.getMainLooper());
    private PermissionResult permissionResult;

    protected abstract int getLayout();

    protected abstract void getTitleBar(TitleBar titleBar);

    protected abstract void activityCreated(Bundle savedInstanceState);

    public abstract void inits();

    public abstract void setEvents();

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so all three can use the views it built.
        activityCreated(savedInstanceState);
        inits();
        setEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host is gone or has no title bar yet, the screen leaves the bar as it is.
        if (getFragmentActivity() != null && getFragmentActivity().titleBar != null) {
            getTitleBar(getFragmentActivity().titleBar);
        }
    }

    /**
     * The host activity; screens call activity methods on it directly.
     */
    @Override
    public FragmentHandlingActivity getContext() {
        // The cast throws ClassCastException when the host is any other activity type.
        return (FragmentHandlingActivity) getActivity();
    }

    public FragmentHandlingActivity getFragmentActivity() {
        return (FragmentHandlingActivity) getActivity();
    }

    public void makeSnackbar(String message) {
        getFragmentActivity().makeSnackbar(message);
    }

    public void makeInternetConnectionSnackbar() {
        makeSnackbar("Request Failed, Please Check Internet Connection !");
    }

    public void hideLoader() {
        getFragmentActivity().hideLoader();
    }

    /**
     * Reports to permissionResult at once when all are granted, else after the runtime request.
     */
    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
        // One missing permission is enough to request the whole array again, granted ones
        // included; an empty array reports granted at once.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getFragmentActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        permissionResult.permissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionResult == null) {
            return;
        }
        boolean foreverDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as not granted.
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denial the system would still explain ends at once as plain denied, even if a
                // later permission is forever denied.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    permissionResult.permissionDenied();
                    return;
                }
                // No rationale after a denial is taken as "don't ask again"; the loop goes on in
                // case a later one is merely denied.
                foreverDenied = true;
            }
        }
        if (foreverDenied) {
            permissionResult.permissionForeverDenied();
        } else if (grantResults.length > 0) {
            permissionResult.permissionGranted();
        } else {
            permissionResult.permissionDenied();
        }
    }
}
