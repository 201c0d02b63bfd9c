package com.lanviza;

/** The SDK's log tag. */
public final class a {

	public static final String a = "LanviZa";

	private a() {
	}
}
