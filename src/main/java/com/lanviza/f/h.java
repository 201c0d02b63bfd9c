package com.lanviza.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of pausable and stoppable callbacks. Pausing or resuming it does the same to the
 * registered b's; stopping it stops the registered c's and ends m().
 */
public class h implements com.lanviza.l.f.b, com.lanviza.l.f.c {

	private final List<com.lanviza.l.f.b> a_1 = new ArrayList<>();
	private final List<com.lanviza.l.f.c> b_2 = new ArrayList<>();
	private boolean c_3 = false;
	private boolean d_4 = false;

	public synchronized void a(com.lanviza.l.f.b pausable) {
		a_1.add(pausable);
	}

	public synchronized void a(com.lanviza.l.f.c stoppable) {
		b_2.add(stoppable);
	}

	/** Stops every registered c of the given class. */
	public synchronized void a(Class<?> type) {
		for (com.lanviza.l.f.c stoppable : b_2) {
			if (type.isInstance(stoppable)) {
				stoppable.a();
			}
		}
	}

	/** Drops every registered callback of the given class. */
	public synchronized void b(Class<?> type) {
		a_1.removeIf(type::isInstance);
		b_2.removeIf(type::isInstance);
	}

	public synchronized boolean m() {
		return !d_4;
	}

	@Override
	public synchronized void a() {
		d_4 = true;
		for (com.lanviza.l.f.c stoppable : b_2) {
			stoppable.a();
		}
	}

	@Override
	public synchronized boolean b() {
		return c_3;
	}

	@Override
	public synchronized void c() {
		c_3 = false;
		for (com.lanviza.l.f.b pausable : a_1) {
			pausable.c();
		}
	}

	@Override
	public synchronized void d() {
		c_3 = true;
		for (com.lanviza.l.f.b pausable : a_1) {
			pausable.d();
		}
	}
}
