package com.lanviza.f.p;

/**
 * Listener of the update flow's failures: 0 no Activity, 1 unreadable details, 2 declined,
 * 7 empty download URL.
 */
public interface b {

	void a(int code);
}
