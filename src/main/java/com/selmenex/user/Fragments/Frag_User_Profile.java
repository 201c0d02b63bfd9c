/*
 * Shows the signed-in user's profile from the User object stored in preferences under
 * "user_pref_obj": name, phone, email, description and a picture loaded by Picasso. onCreateView
 * reads the stored object and fills the views once, so edits made elsewhere appear only when the
 * view is created again. getTitleBar sets the title, the menu and an edit button that opens
 * Frag_User_Edit_Profile on the back stack.
 */
package com.selmenex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.BaseClasses.BaseFragment;
import com.selmenex.user.Models.User;
import com.selmenex.user.Utils.PreferencesManager;
import com.selmenex.user.Views.TitleBar;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Frag_User_Profile extends BaseFragment {

    TextView txt_name, txt_contact_no, txt_about_me, txt_email;
    CircleImageView img_user_pic;
    View root;


    public Frag_User_Profile() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_profile_user, container,   false);

        // The title is set here only when the host is MainActivity_User; getTitleBar sets it
        // through the TitleBar it is handed.
        if (getContext() instanceof MainActivity_User)
            getContext().titleBar.setTitle("Profile");
        // The profile comes from local preferences, not from the server, so it shows whatever was
        // last saved under this key.
        User myUser = PreferencesManager.getObject("user_pref_obj", User.class);

        txt_contact_no = root.findViewById(R.id.txt_contact_no);
        txt_about_me = root.findViewById(R.id.txt_about_me);
        txt_email = root.findViewById(R.id.txt_email);
        txt_name = root.findViewById(R.id.txt_name);
        img_user_pic = root.findViewById(R.id.img_user_pic);

        // First and last name are joined with one space, so "Ann" and "Lee" show as "Ann Lee".
        txt_name.setText(myUser.firstName + " " + myUser.lastName);
        txt_contact_no.setText(myUser.phoneNumber);
        txt_email.setText(myUser.email);
        txt_about_me.setText(myUser.description);

        // Picasso loads the picture URL into the circular view after this method returns.
        Picasso.get().load(myUser.ProfilePicture).into(img_user_pic);
        return root;
    }

    @Override
    public void setEvents() {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile_user;
    }


    @Override
    protected void getTitleBar(TitleBar titleBar) {
        titleBar.resetTitleBar()
                .setTitle("Profile")
                .enableMenu();
        // The edit button pushes the edit screen onto the back stack, so Back returns to this
        // profile.
        titleBar.enableRightButton(R.mipmap.edit_icon_profile, view -> {
            getFragmentActivity().replaceFragmentWithBackstack(new Frag_User_Edit_Profile());

        });
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void inits() {

    }



}
