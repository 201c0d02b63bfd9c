package com.lanviza.l.f;

/** Something that can be paused: b() paused, c() resume, d() pause. */
public interface b {

	boolean b();

	void c();

	void d();
}
