/*
 * Pairs a message with a level; each level carries its android.util.Log priority, which b.c()
 * passes to Log.println.
 */
package com.lanviza.g;

import android.util.Log;

/** A log entry. */
public class d {

	public enum c {
		V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR);

		/** android.util.Log priority */
		public final int priority;

		c(int priority) {
			this.priority = priority;
		}
	}

	public final c level;
	public final String text;

	public d(c level, String text) {
		this.level = level;
		this.text = text;
	}
}
