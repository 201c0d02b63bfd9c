/*
 * Shows the help screen and picks its title-bar button from how it was opened. onCreateView reads
 * the "FromSettings" argument into fromSettings, and getTitleBar later turns that flag into a back
 * button when true or the menu button otherwise.
 */
package com.selmenex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmenex.R;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Views.TitleBar;

public class Frag_Help extends BaseFragment {

    View root;
    Boolean fromSettings = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_help, container, false);
        Bundle bundle = getArguments();
        // Without arguments the flag keeps its false default, and getBoolean also yields false for
        // a missing key, so either case shows the menu button.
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
        if (fromSettings){
            titleBar.resetTitleBar().setTitle("Help").enableBack();
        }else {
            titleBar.resetTitleBar().setTitle("Help").enableMenu();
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
