/*
 * Logs each touch on a window's root view into the shared b queue, as action, whole-pixel
 * coordinates and touched view class, while it is neither paused nor stopped. The factory a
 * installs it as the root's touch listener; a() removes it for good, while d() and c() only mute
 * and unmute it.
 */
package com.lanviza.i.c;

import android.view.MotionEvent;
import android.view.View;

import com.lanviza.g.d;

/** One window's touch callback: logs the touches its root view receives. */
public class x implements com.lanviza.l.f.b, com.lanviza.l.f.c, View.OnTouchListener {

	private final View root;
	private final com.lanviza.j.b log;
	private volatile boolean paused = false;
	private volatile boolean stopped = false;

	private x(View root, com.lanviza.j.b log) {
		this.root = root;
		this.log = log;
	}

	/** @return the callback attached to root, or null when root has no window */
	public static x a(View root, com.lanviza.j.b log, com.lanviza.e.a e, h f) {
		if (root == null || !root.isAttachedToWindow()) {
			return null;
		}
		x touches = new x(root, log);
		root.setOnTouchListener(touches);
		return touches;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!paused && !stopped) {
			// For example ACTION_DOWN at 120.7,300.2 is queued as "Touch DOWN at 120,300 on" plus
			// the view's simple class name.
			String action = MotionEvent.actionToString(event.getActionMasked()).replace("ACTION_", "");
			log.a(new d(d.c.D, "Touch " + action + " at " + (int) event.getX() + "," + (int) event.getY()
					+ " on " + v.getClass().getSimpleName()));
		}
		return false;
	}

	@Override
	public void a() {
		stopped = true;
		root.setOnTouchListener(null);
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
}
