package com.lanviza.sdk;

public final class R {
    public static final class style {
        public static final int LanviZaDialog = 0x7f13010c;

        private style() {}
    }

    private R() {}
}
