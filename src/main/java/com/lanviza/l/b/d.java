package com.lanviza.l.b;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public final class d {

	private d() {
	}

	/** Dismisses the dialog, ignoring a window that is already gone. */
	public static void a(DialogInterface dialog) {
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			Log.d(com.lanviza.a.a, "Can't dismiss dialog", e);
		}
	}

	/** Called right after show: a touch outside does not cancel the dialog. */
	public static void a(AlertDialog dialog) {
		dialog.setCanceledOnTouchOutside(false);
	}
}
