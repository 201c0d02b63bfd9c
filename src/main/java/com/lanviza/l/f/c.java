package com.lanviza.l.f;

/** Something that can be stopped for good. */
public interface c {

	void a();
}
