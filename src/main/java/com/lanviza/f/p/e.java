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

	private AlertDialog h;
	private String b;
	private String c;
	private String e_2;
	private String d_4;
	private boolean f = true;
	private final com.lanviza.f.p.b a_3;

	private interface b {
		void a(Activity activity, boolean isRestart);
	}

	private b i;
	private boolean g = false;

	public e(com.lanviza.f.p.b a_3) {
		this.a_3 = a_3;
	}

	/**
	 * Resets the whole state of auto update
	 */
	private void e() {
		h = null;
		b = null;
		c = null;
		d_4 = null;
		f = true;
		i = null;
		// g is never cleared, so after any reset c() stays false.
		g = true;
	}

	@Override
	public boolean c() {
		return !g && b != null;
	}

	@Override
	public void d() {
		e();
		a_3.a(2);
	}

	/**
	 * Hides/Dismiss the dialog
	 */
	@Override
	public void b() {
		if (h != null) {
			if (h.isShowing()) {
				com.lanviza.l.b.d.a((DialogInterface) h);
			}
			// Cleared even when not showing, so calling this again does nothing.
			h = null;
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
			b = details.getString(com.lanviza.l.a.k.C);
			c = details.getString(com.lanviza.l.a.k.D);
			d_4 = details.getString(com.lanviza.l.a.k.B);
			// Optional key. When it is missing the url is empty, and a(Activity, boolean) rejects
			// it with code 7.
			e_2 = details.optString(com.lanviza.l.a.k.A);

			// f becomes false only when all three required keys were read.
			f = false;
		} catch (JSONException e) {
			// Keys read before the failure are dropped, so c() reports no update.
			b = null;
			c = null;
			d_4 = null;
			f = true;
			Log.d(com.lanviza.a.a, "Fail to update, can parse data", e);
			a_3.a(1);
		}

	}

	@Override
	public String a() {
		return d_4;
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
		if (i != null) {
			i.a(activity, isRestartForUpdate);
			return;
		}

		// Created only for a non-null Activity. With a null Activity and no callback, only the
		// checks below run.
		if (activity != null) {
			i = new b() {
				@Override
				public void a(Activity currentActivity, boolean isRestart) {
					if (isRestart) {
						return;
					}

					// We need to show the dialog itself
					if (currentActivity != null) {
						h = a.a(currentActivity, c, e.this);
						// No dialog for a finishing Activity. Failures to show are only logged.
						if (!currentActivity.isFinishing()) {
							try {
								h.show();
								com.lanviza.l.b.d.a(h);
							} catch (Throwable e) {
								Log.d(com.lanviza.a.a, "Can't show auto update dialog", e);
							}
						}
					}
				}
			};
		}

		// The update data could not be parsed
		if (f) {
			// Dropping the callback means a later call runs the checks again.
			i = null;
			return;
		}

		// No Activity to show the dialog in
		if (activity == null && !isRestartForUpdate) {
			Log.d(com.lanviza.a.a, "Fail to update, there is no Activity to show the 'New version is ready' Dialog");
			e();
			a_3.a(0);
			return;
		}

		if (TextUtils.isEmpty(e_2)) {
			Log.w(com.lanviza.a.a, "Auto update download url is empty");
			e();
			a_3.a(7);
			return;
		}

		if (activity != null && i != null) {
			i.a(activity, isRestartForUpdate);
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
			e();
			a_3.a(0);
			return;
		}

		// h is dropped only when the intent was started. A null url leaves it set.
		if (a(activity, e_2)) {
			h = null;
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
	private boolean a(Activity activity, String url) {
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
