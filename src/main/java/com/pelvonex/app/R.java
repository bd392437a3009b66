package com.pelvonex.app;

public final class R {
    private R() {}

    public static final class drawable {
        public static int icon = 0x7f040006;

        private drawable() {}
    }

    public static final class string {
        public static int add_action = 0x7f080000;
        public static int app_name = 0x7f080002;
        public static int official_account = 0x7f08004c;
        public static int play_action = 0x7f08004d;
        public static int update_message = 0x7f08005a;
        public static int update_title = 0x7f08005b;
        public static int upgrade_now = 0x7f08005c;

        private string() {}
    }
}
