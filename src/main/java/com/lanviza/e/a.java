package com.lanviza.e;

/** Handed through by the caller. */
public class a {
}
