package com.lanviza.f.p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class e implements c, a.c {

	private AlertDialog dialog;
	private String required;
	private String message;
	private String downloadUrl;
	private String version;
	private boolean unparsed = true;
	private final com.lanviza.f.p.b listener;

	private interface DialogShower {
		void a(Activity activity, boolean isRestart);
	}

	private DialogShower dialogShower;
	private boolean wasReset = false;

	public e(com.lanviza.f.p.b listener) {
		this.listener = listener;
	}

	/**
	 * Resets the whole state of auto update
	 */
	private void reset() {
		dialog = null;
		required = null;
		message = null;
		version = null;
		unparsed = true;
		dialogShower = null;
		// wasReset is never cleared, so after any reset c() stays false.
		wasReset = true;
	}

	@Override
	public boolean c() {
		return !wasReset && required != null;
	}

	@Override
	public void d() {
		reset();
		listener.a(2);
	}

	/**
	 * Hides/Dismiss the dialog
	 */
	@Override
	public void b() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				com.lanviza.l.b.d.a((DialogInterface) dialog);
			}
			// Cleared even when not showing, so calling this again does nothing.
			dialog = null;
		}
	}

	/**
	 * Parses JSON data and sets up the instance
	 *
	 * @param details json data to parse
	 */
	@Override
	public void a(JSONObject details) {

		try {
			required = details.getString(com.lanviza.l.a.k.C);
			message = details.getString(com.lanviza.l.a.k.D);
			version = details.getString(com.lanviza.l.a.k.B);
			// Optional key. When it is missing the url is empty, and a(Activity, boolean) rejects
			// it with code 7.
			downloadUrl = details.optString(com.lanviza.l.a.k.A);

			// unparsed becomes false only when all three required keys were read.
			unparsed = false;
		} catch (JSONException e) {
			// Keys read before the failure are dropped, so c() reports no update.
			required = null;
			message = null;
			version = null;
			unparsed = true;
			Log.d(com.lanviza.a.a, "Fail to update, can parse data", e);
			listener.a(1);
		}

	}

	@Override
	public String a() {
		return version;
	}

	/**
	 * Shows the update dialog in the given Activity, or in the Activity of a
	 * later call if there is none yet.
	 *
	 * @param activity
	 *            Activity to show the alert dialog
	 * @param isRestartForUpdate
	 *            if true, no dialog is shown
	 */

	@Override
	public void a(Activity activity, final boolean isRestartForUpdate) {
		// Once a pending dialog callback exists, later calls go straight to it and skip the checks
		// below.
		if (dialogShower != null) {
			dialogShower.a(activity, isRestartForUpdate);
			return;
		}

		// Created only for a non-null Activity. With a null Activity and no callback, only the
		// checks below run.
		if (activity != null) {
			dialogShower = new DialogShower() {
				@Override
				public void a(Activity currentActivity, boolean isRestart) {
					if (isRestart) {
						return;
					}

					// We need to show the dialog itself
					if (currentActivity != null) {
						dialog = a.a(currentActivity, message, e.this);
						// No dialog for a finishing Activity. Failures to show are only logged.
						if (!currentActivity.isFinishing()) {
							try {
								dialog.show();
								com.lanviza.l.b.d.a(dialog);
							} catch (Throwable e) {
								Log.d(com.lanviza.a.a, "Can't show auto update dialog", e);
							}
						}
					}
				}
			};
		}

		// The update data could not be parsed
		if (unparsed) {
			// Dropping the callback means a later call runs the checks again.
			dialogShower = null;
			return;
		}

		// No Activity to show the dialog in
		if (activity == null && !isRestartForUpdate) {
			Log.d(com.lanviza.a.a, "Fail to update, there is no Activity to show the 'New version is ready' Dialog");
			reset();
			listener.a(0);
			return;
		}

		if (TextUtils.isEmpty(downloadUrl)) {
			Log.w(com.lanviza.a.a, "Auto update download url is empty");
			reset();
			listener.a(7);
			return;
		}

		if (activity != null && dialogShower != null) {
			dialogShower.a(activity, isRestartForUpdate);
		}
	}

	/**
	 * Opens the download URL
	 *
	 * @param activity
	 *            Activity used to open the URL
	 */
	@Override
	public void a(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			Log.d(com.lanviza.a.a, "Fail to update, there is no Activity");
			reset();
			listener.a(0);
			return;
		}

		// dialog is dropped only when the intent was started. A null url leaves it set.
		if (openUrl(activity, downloadUrl)) {
			dialog = null;
		}
	}

	/**
	 * Opens URL with an ACTION_VIEW intent
	 *
	 * @param activity
	 *            Activity used to open URL
	 * @param url
	 *            URL to open
	 * @return true if the URL was opened, false if it is missing
	 */
	private boolean openUrl(Activity activity, String url) {
		// Only null is checked here. An empty url is rejected in a(Activity, boolean) before any
		// dialog is shown.
		if (url == null) {
			Log.w(com.lanviza.a.a, "Missing downloadUrl");
			return false;
		}
		final Uri uri = Uri.parse(url).buildUpon().build();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
}
