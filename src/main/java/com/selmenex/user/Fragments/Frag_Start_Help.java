package com.selmenex.user.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.selmenex.R;

/**
 * Start help shown once over Home after signing in: what the Home tiles do.
 */
public class Frag_Start_Help extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_start_help, container, false);
        v.findViewById(R.id.btn_ok).setOnClickListener(view -> dismiss());
        return v;
    }
}
