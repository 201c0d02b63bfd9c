package com.lanviza.i.c;

/** Handed through by the caller. */
public class h {
}
