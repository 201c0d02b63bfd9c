/*
 * Builds the settings list and sends each row to its own screen through the host activity.
 * onCreateView inflates the layout, looks up the six rows and attaches one click listener to each.
 * Five rows open a new fragment via replaceFragmentWithBackstack, and the logout row instead asks
 * for confirmation in a dialog. The help and terms rows pass a "FromSettings" flag so those
 * screens show a back button rather than the menu.
 */
package com.selmenex.user.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Views.TitleBar;

public class Frag_Settings extends BaseFragment {

    View root;
    ConstraintLayout cl_change_pass,cl_edit_profile,cl_change_credit_card,cl_help,cl_terms,cl_logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_settings, container, false);
        cl_change_pass = root.findViewById(R.id.cl_change_pass);
        cl_edit_profile = root.findViewById(R.id.cl_edit_profile);
        cl_change_credit_card = root.findViewById(R.id.cl_change_credit_card);
        cl_help = root.findViewById(R.id.cl_help);
        cl_terms = root.findViewById(R.id.cl_terms);
        cl_logout = root.findViewById(R.id.cl_logout);

        // Each navigation listener creates a fresh fragment instance on every click rather than
        // reusing one.
        cl_change_pass.setOnClickListener(v ->{
            getFragmentActivity().replaceFragmentWithBackstack(new Frag_Change_Password());
        });
        cl_edit_profile.setOnClickListener(v ->{
            getFragmentActivity().replaceFragmentWithBackstack(new Frag_User_Edit_Profile());
        });
        cl_change_credit_card.setOnClickListener(v->{
            getFragmentActivity().replaceFragmentWithBackstack(new Frag_User_CreditCards());
        });
        cl_help.setOnClickListener(v->{
            // The flag has to be set through setArguments before the transaction, because
            // Frag_Help reads it in onCreateView and falls back to the menu button without it.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FromSettings", true);
            Frag_Help myHelp = new Frag_Help();
            myHelp.setArguments(bundle);
            getFragmentActivity().replaceFragmentWithBackstack(myHelp);
        });
        cl_terms.setOnClickListener(v->{
            Bundle bundle = new Bundle();
            bundle.putBoolean("FromSettings", true);
            Frag_Terms_Conditions terms = new Frag_Terms_Conditions();
            terms.setArguments(bundle);
            getFragmentActivity().replaceFragmentWithBackstack(terms);
        });
        cl_logout.setOnClickListener(v->{
            // The dialog is built anew on each tap, and its Cancel button only dismisses it, so
            // nothing changes until OK is pressed.
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_logout);
            dialog.setTitle(null);

            Button dialogButtonCancel = dialog.findViewById(R.id.btn_cancel);
            dialogButtonCancel.setOnClickListener(vv -> {
                dialog.dismiss();
            });

            Button dialogButtonOk = dialog.findViewById(R.id.btn_ok);
            dialogButtonOk.setOnClickListener(vvv -> {
                dialog.dismiss();
                // OK dismisses first, then closes the drawer. Any exception from that step is
                // swallowed so that Logout still runs. Both casts take the host activity to be
                // MainActivity_User.
                try{
                    ((MainActivity_User) getContext()).drawerLayout.closeDrawers();
                }catch (Exception ex){

                }
                ((MainActivity_User) getContext()).Logout();

            });

            dialog.show();
        });

        return root;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar()
                .setTitle("Settings")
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
}
