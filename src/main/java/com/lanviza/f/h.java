package com.lanviza.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of pausable and stoppable callbacks. Pausing or resuming it does the same to the
 * registered b's; stopping it stops the registered c's and ends m().
 */
public class h implements com.lanviza.l.f.b, com.lanviza.l.f.c {

	private final List<com.lanviza.l.f.b> pausables = new ArrayList<>();
	private final List<com.lanviza.l.f.c> stoppables = new ArrayList<>();
	private boolean paused = false;
	private boolean stopped = false;

	public synchronized void a(com.lanviza.l.f.b pausable) {
		pausables.add(pausable);
	}

	public synchronized void a(com.lanviza.l.f.c stoppable) {
		stoppables.add(stoppable);
	}

	/** Stops every registered c of the given class. */
	public synchronized void a(Class<?> type) {
		for (com.lanviza.l.f.c stoppable : stoppables) {
			if (type.isInstance(stoppable)) {
				stoppable.a();
			}
		}
	}

	/** Drops every registered callback of the given class. */
	public synchronized void b(Class<?> type) {
		pausables.removeIf(type::isInstance);
		stoppables.removeIf(type::isInstance);
	}

	public synchronized boolean m() {
		return !stopped;
	}

	@Override
	public synchronized void a() {
		stopped = true;
		for (com.lanviza.l.f.c stoppable : stoppables) {
			stoppable.a();
		}
	}

	@Override
	public synchronized boolean b() {
		return paused;
	}

	@Override
	public synchronized void c() {
		paused = false;
		for (com.lanviza.l.f.b pausable : pausables) {
			pausable.c();
		}
	}

	@Override
	public synchronized void d() {
		paused = true;
		for (com.lanviza.l.f.b pausable : pausables) {
			pausable.d();
		}
	}
}
