package com.lanviza.f.p;

import android.app.Activity;
import android.app.AlertDialog;

public final class a {

	/** Answers of the "new version" dialog: a(Activity) update, d() decline. */
	public interface c {

		void a(Activity activity);

		void d();
	}

	private a() {
	}

	/** Builds the "new version" dialog showing message. */
	public static AlertDialog a(final Activity activity, String message, final c callback) {
		return new AlertDialog.Builder(activity, com.lanviza.sdk.R.style.LanviZaDialog)
				.setTitle("New version available")
				.setMessage(message)
				.setPositiveButton("Update", (dialog, which) -> callback.a(activity))
				.setNegativeButton("Later", (dialog, which) -> callback.d())
				.create();
	}
}
