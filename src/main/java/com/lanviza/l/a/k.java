package com.lanviza.l.a;

/** Key names of the auto update details JSON. */
public final class k {

	public static final String A = "downloadUrl";
	public static final String B = "version";
	public static final String C = "required";
	public static final String D = "message";

	private k() {
	}
}
