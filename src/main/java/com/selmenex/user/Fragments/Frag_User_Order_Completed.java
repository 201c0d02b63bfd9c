/*
 * Shows the Order Details screen with a back button and opens a rate-your-experience dialog over
 * it each time the view is created. Both dialog buttons only dismiss it; nothing is read from the
 * dialog or sent anywhere.
 */
package com.selmenex.user.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selmenex.R;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Views.TitleBar;

public class Frag_User_Order_Completed extends BaseFragment {
    View root;
    Context con;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_my_order_completed_user, container, false);
        con = getActivity();


        /*set dialog*/
        final Dialog dialog = new Dialog(con);
        dialog.setContentView(R.layout.dialog_rate_experience);
        dialog.setTitle(null);
        /*get id of all from xml*/
       /*click listeners*/
        Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);
        dialogButtonCancel.setOnClickListener(v -> dialog.dismiss());


        Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
        dialogButtonOk.setOnClickListener(v -> {

            dialog.dismiss();
        });

        dialog.show(); // show our dialog.


        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_order_completed_user;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar()
                .setTitle("Order Details")
                .enableBack();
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
