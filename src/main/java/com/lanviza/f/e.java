package com.lanviza.f;

import android.view.View;

import com.lanviza.i.c.x;

import java.util.TimerTask;

/**
 * stopped is set by a() and never cleared, so it ends every later run. paused is toggled by d()
 * and c().
 */
public class e extends TimerTask implements com.lanviza.l.f.c, com.lanviza.l.f.b {

	final h callbacks;
	final com.lanviza.j.b log;
	final com.lanviza.e.a e;
	final com.lanviza.i.c.h f;
	private boolean paused = false;
	private boolean stopped = false;

	public e(h callbacks, com.lanviza.j.b log, com.lanviza.e.a e,
			com.lanviza.i.c.h f) {
		this.callbacks = callbacks;
		this.log = log;
		this.e = e;
		this.f = f;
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
		// Skips when paused by d(), stopped by a(), or when callbacks.m() is false.
		if (paused || stopped || !callbacks.m()) {
			return;
		}

		synchronized (callbacks) {
			View[] windows = com.lanviza.l.b.k.b();
			// A null window list ends this run with nothing registered or logged.
			if (windows == null) {
				return;
			}

			callbacks.a(x.class);

			callbacks.b(x.class);

			// Create and add a new touch callback for each window we have
			int count = 0;
			for (View window : windows) {
				x touches = x.a(window, log, e, f);
				if (touches != null) {
					if (callbacks.b()) {
						touches.d();
					}
					callbacks.a((com.lanviza.l.f.b) touches);
					callbacks.a((com.lanviza.l.f.c) touches);
					// Counts only windows for which x.a returned a callback.
					count++;
				}
			}
			log.a(new com.lanviza.g.d(com.lanviza.g.d.c.I, "Listening touches: " + count + " windows"));
		}
	}
}
