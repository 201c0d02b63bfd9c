package com.lanviza.f;

import android.view.View;

import com.lanviza.i.c.x;

import java.util.TimerTask;

/**
 * b is set by a() and never cleared, so it ends every later run. a is toggled by d() and c().
 */
public class e extends TimerTask implements com.lanviza.l.f.c, com.lanviza.l.f.b {

	final h c_3;
	final com.lanviza.j.b d_4;
	final com.lanviza.e.a e;
	final com.lanviza.i.c.h f;
	private boolean a = false;
	private boolean b = false;

	public e(h c_3, com.lanviza.j.b d_4, com.lanviza.e.a e,
			com.lanviza.i.c.h f) {
		this.c_3 = c_3;
		this.d_4 = d_4;
		this.e = e;
		this.f = f;
	}

	@Override
	public void a() {
		b = true;
	}

	@Override
	public boolean b() {
		return a;
	}

	@Override
	public void c() {
		a = false;
	}

	@Override
	public void d() {
		a = true;
	}

	@Override
	public void run() {
		// Skips when paused by d(), stopped by a(), or when c_3.m() is false.
		if (a || b || !c_3.m()) {
			return;
		}

		synchronized (c_3) {
			View[] windows = com.lanviza.l.b.k.b();
			// A null window list ends this run with nothing registered or logged.
			if (windows == null) {
				return;
			}

			c_3.a(x.class);

			c_3.b(x.class);

			// Create and add a new touch callback for each window we have
			int count = 0;
			for (View window : windows) {
				x touches = x.a(window, d_4, e, f);
				if (touches != null) {
					if (c_3.b()) {
						touches.d();
					}
					c_3.a((com.lanviza.l.f.b) touches);
					c_3.a((com.lanviza.l.f.c) touches);
					// Counts only windows for which x.a returned a callback.
					count++;
				}
			}
			d_4.a(new com.lanviza.g.d(com.lanviza.g.d.c.I, "Listening touches: " + count + " windows"));
		}
	}
}
