/*
 * Shows the terms and conditions screen with the same flag logic as the help screen. onCreateView
 * stores the "FromSettings" argument in fromSettings, and getTitleBar then shows a back button
 * when it is true or the menu button when it is false or no arguments were given.
 */
package com.selmenex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmenex.R;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Views.TitleBar;

public class Frag_Terms_Conditions extends BaseFragment {

    View root;
    Boolean fromSettings = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_help, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSettings = bundle.getBoolean("FromSettings");
        }
        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_help;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        // Settings adds this fragment with replaceFragmentWithBackstack and sets the flag, so the
        // back button is offered only on that path.
        if (fromSettings){
            titleBar.resetTitleBar().setTitle("Terms & Conditions").enableBack();
        }else {
            titleBar.resetTitleBar().setTitle("Terms & Conditions").enableMenu();
        }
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
}
