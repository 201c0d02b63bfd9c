package com.lanviza.l.e;

import android.view.View;

import org.json.JSONArray;

public final class h {

	private h() {
	}

	/** @return JSON array text of the class names of the current windows' root views */
	public static String a() {
		JSONArray names = new JSONArray();
		View[] roots = com.lanviza.l.b.k.b();
		if (roots != null) {
			for (View root : roots) {
				names.put(root.getClass().getName());
			}
		}
		return names.toString();
	}
}
