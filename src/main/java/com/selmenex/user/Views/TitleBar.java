/*
 * A title bar view that inflates view_titlebar into itself and exposes chainable setters that show
 * or hide its menu, back, tip and right buttons and its right text. Menu mode and back mode
 * exclude each other, and when a DrawerLayout was given through setDrawer the drawer lock follows
 * the mode: unlocked for menu, locked closed for back. Click listeners come from the caller and
 * are attached directly to the child views.
 */
package com.selmenex.user.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selmenex.R;

public class TitleBar extends RelativeLayout {
    RelativeLayout backTitle;
    ImageView btnMenu, btnBack, btnTip, btnRight;
    TextView txtTitle, txt_right;
    private DrawerLayout drawerLayout;
    public String sub_link;
    /**
     * Set only by the one-argument constructor, so it stays null when the view is built from XML;
     * initUi uses getContext() instead.
     */
    Context context;

    public TitleBar(Context context) {
        super(context);
        this.context = context;
        initUi();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
    }

    private void initUi() {
        // Inflating with this as root attaches the layout here, so the lookups below find its
        // children; every other method uses these fields, so both constructors must call initUi.
        inflate(getContext(), R.layout.view_titlebar, this);
        backTitle = findViewById(R.id.backTitleWhole);
        btnMenu = findViewById(R.id.btn_menu);
        btnBack = findViewById(R.id.btn_back);
        txtTitle = findViewById(R.id.txt_title);
        btnTip = findViewById(R.id.btn_tip);
        btnRight = findViewById(R.id.btn_right);
        txt_right = findViewById(R.id.txt_right);
        txt_right.setTextColor(getResources().getColor(R.color.white));
    }

    public TitleBar setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    /**
     * Unlocking lets the drawer be opened by swipe as well as by the menu button.
     */
    public TitleBar enableMenu() {
        btnBack.setVisibility(View.GONE);
        btnMenu.setVisibility(View.VISIBLE);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        return this;
    }

    /**
     * Unlike enableMenu, this leaves the drawer lock as it was and makes the bar background
     * transparent.
     */
    public TitleBar enableOnlyMenu() {
        btnBack.setVisibility(View.GONE);
        btnMenu.setVisibility(View.VISIBLE);
        backTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
        return this;
    }

    /**
     * Locking closed keeps the drawer from being swiped open while the back button is showing.
     */
    public TitleBar enableBack() {
        btnMenu.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        return this;
    }

    /**
     * Hides the menu without showing the back button, so both may end up hidden.
     */
    public TitleBar disableMenu() {
        btnMenu.setVisibility(View.GONE);
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        return this;
    }

    public TitleBar closeDrawer() {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(Gravity.LEFT);
        return this;
    }

    public TitleBar enableRightButton(int resId, View.OnClickListener listener) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(resId);
        btnRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Hides the right button, right text, tip and back button, but clears only the right button's
     * listener; the menu button, the title and the right text's listener stay as they were.
     */
    public TitleBar resetTitleBar() {
        btnRight.setVisibility(GONE);
        txt_right.setVisibility(GONE);
        btnTip.setVisibility(GONE);
        btnBack.setVisibility(GONE);
        btnRight.setOnClickListener(null);
        return this;
    }

    public TitleBar enableRightText(String text, View.OnClickListener listener) {
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(text);
        txt_right.setOnClickListener(listener);
        return this;
    }

    /**
     * Undoes enableRightText, also dropping its listener.
     */
    public TitleBar diableRightText() {
        txt_right.setVisibility(View.GONE);
        txt_right.setOnClickListener(null);
        return this;
    }

    /**
     * Each setter replaces the button's previous listener; passing null removes it.
     */
    public void setMenuListener(OnClickListener iface) {
        btnMenu.setOnClickListener(iface);
    }

    public void setTipListener(OnClickListener iface) {
        btnTip.setOnClickListener(iface);
    }

    public void setBackListener(OnClickListener iface) {
        btnBack.setOnClickListener(iface);
    }

    /**
     * Optional. The lock calls in enableMenu, enableBack and disableMenu, and closeDrawer, are
     * skipped while this is null.
     */
    public void setDrawer(DrawerLayout dlwWrapper) {
        this.drawerLayout = dlwWrapper;
    }
}
