/*
 * A timer task that, on each run unless paused or stopped, reads a string from
 * com.lanviza.l.e.h.a() and logs it at level I, then calls log.c(), but only when it differs from
 * the last logged string.
 */
package com.lanviza.f;

import java.util.TimerTask;

class o extends TimerTask implements com.lanviza.l.f.c, com.lanviza.l.f.b {

	private com.lanviza.j.b log;

	private boolean paused = false;
	private boolean stopped = false;
	// Last reported value, only changes are reported
	private String lastPayload = "[]";

	o(com.lanviza.j.b log) {
		this.log = log;
	}

	@Override
	public void a() {
		stopped = true;
	}

	@Override
	public boolean b() {
		return paused;
	}

	@Override
	public void c() {
		paused = false;
	}

	@Override
	public void d() {
		paused = true;
	}


	@Override
	public void run() {
		if (paused || stopped) {
			return;
		}

		String payload = com.lanviza.l.e.h.a();
		// Because lastPayload starts as "[]", a first result of "[]" is not logged.
		if (!lastPayload.equals(payload)) {
			log.a(new com.lanviza.g.d(com.lanviza.g.d.c.I, payload));
			log.c();
			lastPayload = payload;
		}
	}
}
