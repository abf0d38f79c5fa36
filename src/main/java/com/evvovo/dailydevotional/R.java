package com.evvovo.dailydevotional;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f070074;
        public static int ic_launcher_foreground = 0x7f070075;
        public static int ic_notification = 0x7f070076;
        public static int ic_splash_logo = 0x7f070077;
        public static int splash = 0x7f070087;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0d001c;
        public static int custom_url_scheme = 0x7f0d0037;
        public static int default_web_client_id = 0x7f0d0038;
        public static int notification_channel_description = 0x7f0d003d;
        public static int notification_channel_id = 0x7f0d003e;
        public static int notification_channel_name = 0x7f0d003f;
        public static int offline_message = 0x7f0d0040;
        public static int offline_title = 0x7f0d0041;
        public static int package_name = 0x7f0d0042;
        public static int retry = 0x7f0d0043;
        public static int server_client_id = 0x7f0d0045;
        public static int title_activity_main = 0x7f0d0047;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f0e0005;
        public static int AppTheme_NoActionBar = 0x7f0e0006;
        public static int AppTheme_NoActionBarLaunch = 0x7f0e0007;
    }

    public static final class color {
        private color() {}
        public static int colorAccent = 0x7f05002f;
        public static int colorBackground = 0x7f050030;
        public static int colorOnPrimary = 0x7f050031;
        public static int colorPrimary = 0x7f050032;
        public static int colorPrimaryDark = 0x7f050033;
        public static int colorSurface = 0x7f050034;
        public static int ic_launcher_background = 0x7f05004a;
        public static int notificationColor = 0x7f050057;
        public static int splashscreen_background = 0x7f050068;
    }

    public static final class xml {
        private xml() {}
        public static int config = 0x7f100000;
        public static int file_paths = 0x7f100001;
        public static int network_security_config = 0x7f100003;
    }
}
