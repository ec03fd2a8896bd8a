package com.dalbelio.gamesocialnetworkimpl;

/**
 * Wrapper class for resources package name;
 */
public final class R {
    private R() {
    }



    public static final class string {
        private string() {
        }

        public static int app_misconfigured = 2131820635;
        public static int game_service_app_id = 2131820751;
        public static int gamehelper_app_misconfigured = 2131820752;
        public static int gamehelper_license_failed = 2131820753;
        public static int gamehelper_sign_in_failed = 2131820754;
        public static int gamehelper_unknown_error = 2131820755;
        public static int license_failed = 2131820811;
        public static int sign_in_failed = 2131820889;
        public static int unknown_error = 2131821065;

    }
}
