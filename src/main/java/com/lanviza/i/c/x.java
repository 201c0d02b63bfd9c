package com.lanviza.i.c;

import android.view.MotionEvent;
import android.view.View;

import com.lanviza.g.d;

/** One window's touch callback: logs the touches its root view receives. */
public class x implements com.lanviza.l.f.b, com.lanviza.l.f.c, View.OnTouchListener {

	private final View a_1;
	private final com.lanviza.j.b b_2;
	private volatile boolean c_3 = false;
	private volatile boolean d_4 = false;

	private x(View a_1, com.lanviza.j.b b_2) {
		this.a_1 = a_1;
		this.b_2 = b_2;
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
		if (!c_3 && !d_4) {
			String action = MotionEvent.actionToString(event.getActionMasked()).replace("ACTION_", "");
			b_2.a(new d(d.c.D, "Touch " + action + " at " + (int) event.getX() + "," + (int) event.getY()
					+ " on " + v.getClass().getSimpleName()));
		}
		return false;
	}

	@Override
	public void a() {
		d_4 = true;
		a_1.setOnTouchListener(null);
	}

	@Override
	public boolean b() {
		return c_3;
	}

	@Override
	public void c() {
		c_3 = false;
	}

	@Override
	public void d() {
		c_3 = true;
	}
}
