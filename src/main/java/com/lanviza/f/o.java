package com.lanviza.f;

import java.util.TimerTask;

class o extends TimerTask implements com.lanviza.l.f.c, com.lanviza.l.f.b {

	private com.lanviza.j.b c_3;

	private boolean a = false;
	private boolean b = false;
	// Last reported value, only changes are reported
	private String d_4 = "[]";

	o(com.lanviza.j.b c_3) {
		this.c_3 = c_3;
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
		if (a || b) {
			return;
		}

		String payload = com.lanviza.l.e.h.a();
		// Reports only when the payload differs from the last one. Starting at "[]" means an
		// initial "[]" payload is not reported.
		if (!d_4.equals(payload)) {
			c_3.a(new com.lanviza.g.d(com.lanviza.g.d.c.I, payload));
			c_3.c();
			d_4 = payload;
		}
	}
}
