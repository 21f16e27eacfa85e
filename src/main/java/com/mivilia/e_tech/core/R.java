package com.mivilia.e_tech.core;

public final class R {

    // private constructor to prevent any type of initialization
    private R() {
    }

    public static final class string {
        // private constructor to prevent any type of initialization
        private string() {
        }

        public static final int app_name = 2131951701;
    }
}
