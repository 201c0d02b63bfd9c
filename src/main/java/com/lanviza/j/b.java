package com.lanviza.j;

import android.util.Log;

import com.lanviza.g.d;

import java.util.ArrayList;
import java.util.List;

/** The SDK's log: entries are queued by a(d) and written to android.util.Log by c(). */
public class b {

	private final List<d> queue = new ArrayList<>();

	public synchronized void a(d entry) {
		queue.add(entry);
	}

	public void c() {
		List<d> entries;
		synchronized (this) {
			entries = new ArrayList<>(queue);
			queue.clear();
		}
		for (d entry : entries) {
			Log.println(entry.level.priority, com.lanviza.a.a, entry.text);
		}
	}
}
