/*
 * Declares the update flow: calls taking the JSON details, an Activity and a restart flag.
 */
package com.lanviza.f.p;

import android.app.Activity;

import org.json.JSONObject;

/** The update flow. */
public interface c {

	boolean c();

	void d();

	void b();

	void a(JSONObject details);

	String a();

	void a(Activity activity, boolean isRestartForUpdate);
}
