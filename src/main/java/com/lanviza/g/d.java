package com.lanviza.g;

import android.util.Log;

/** A log entry. */
public class d {

	public enum c {
		V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

		/** android.util.Log priority */
		public final int a;

		c(int a) {
			this.a = a;
		}
	}

	public final c a;
	public final String b;

	public d(c a, String b) {
		this.a = a;
		this.b = b;
	}
}
