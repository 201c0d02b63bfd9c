package com.lanviza.j;

import android.util.Log;

import com.lanviza.g.d;

import java.util.ArrayList;
import java.util.List;

/** The SDK's log: entries are queued by a(d) and written to android.util.Log by c(). */
public class b {

	private final List<d> a_1 = new ArrayList<>();

	public synchronized void a(d entry) {
		a_1.add(entry);
	}

	public void c() {
		List<d> entries;
		synchronized (this) {
			entries = new ArrayList<>(a_1);
			a_1.clear();
		}
		for (d entry : entries) {
			Log.println(entry.a.a, com.lanviza.a.a, entry.b);
		}
	}
}
