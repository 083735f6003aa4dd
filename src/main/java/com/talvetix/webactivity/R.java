package com.talvetix.webactivity;

public final class R {

    public static final class style {
        public static final int FullScreenBaseTheme = 0x7f0d001e;
        public static final int FullScreenTheme = 0x7f0d0101;
    }

    public static final class string {
        public static final int video_player_error_during_playback = 0x7f0a0289;
        public static final int browser_activity_close = 0x7f0a00a9;
        public static final int browser_activity_go_back = 0x7f0a00aa;
        public static final int browser_activity_go_forward = 0x7f0a00ab;
        public static final int browser_activity_stop_loading = 0x7f0a00ac;
    }

    public static final class layout {
        public static final int activity_browser = 0x7f04001b;
        public static final int browser_video_progress = 0x7f040028;
        public static final int activity_video_player = 0x7f040020;
    }

    public static final class id {
        public static final int layoutBrowser = 0x7f1200c7;
        public static final int webbackground = 0x7f1200ca;
        public static final int webtop = 0x7f1200c9;
        public static final int butBrowserLeft = 0x7f1200cc;
        public static final int butBrowserRight = 0x7f1200cd;
        public static final int butBrowserStop = 0x7f1200ce;
        public static final int browserWeb = 0x7f1200c8;
        public static final int prgWeb = 0x7f1200cf;
        public static final int butBrowserX = 0x7f1200cb;
        public static final int customViewContainer = 0x7f1200d0;
        public static final int videoAdUiContainer = 0x7f1200fe;
        public static final int videoButton = 0x7f1200ff;
        public static final int videoView = 0x7f1200fd;
        public static final int progressContainer = 0x7f120100;
        public static final int dialogSplashProgress = 0x7f120101;
        public static final int progressBar1 = 0x7f12011e;
    }

    public static final class dimen {
        public static final int activity_vertical_margin = 0x7f0c006a;
    }

    public static final class drawable {
        public static final int navigation_background = 0x7f020211;
        public static final int browser_close_normal = 0x7f02005f;
        public static final int browser_stop = 0x7f020060;
        public static final int browser_stop_selected = 0x7f020062;
        public static final int browser_stop_normal = 0x7f020061;
        public static final int browser_arrow_right_selected = 0x7f02005e;
        public static final int browser_arrow_right_normal = 0x7f02005d;
        public static final int browser_arrow_right = 0x7f02005c;
        public static final int browser_arrow_left_selected = 0x7f02005b;
        public static final int browser_arrow_left_normal = 0x7f02005a;
        public static final int browser_arrow_left = 0x7f020059;
        public static final int browser_video_poster = 0x7f020063;
    }

    public static final class color {
        public static final int navigation_top = 0x7f100071;
        public static final int navigation_bottom = 0x7f10006f;
        public static final int navigation_center = 0x7f100070;
    }
}
