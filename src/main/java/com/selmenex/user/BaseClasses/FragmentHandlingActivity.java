package com.selmenex.user.BaseClasses;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentManager;

import com.selmenex.user.Views.TitleBar;

/**
 * An activity that shows one BaseFragment at a time in getFrameLayoutId() under its TitleBar.
 * Back pops the back stack; on the last screen it closes the activity, asking first when
 * setCloseDialogEnabled(true) was called.
 */
public abstract class FragmentHandlingActivity extends BaseActivity {

    public TitleBar titleBar;
    private boolean closeDialogEnabled = false;

    public abstract void showLoader();

    public abstract void hideLoader();

    protected abstract int getFrameLayoutId();

    public void setCloseDialogEnabled(boolean closeDialogEnabled) {
        this.closeDialogEnabled = closeDialogEnabled;
    }

    /**
     * Shows the fragment in place of the current screen and forgets the screens stacked before.
     */
    public void replaceFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(getFrameLayoutId(), fragment).commit();
    }

    public void replaceFragmentWithBackstack(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getFrameLayoutId(), fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public void actionBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (closeDialogEnabled) {
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", (dialog, which) -> finish())
                    .setNegativeButton("No", null)
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        actionBack();
    }
}
