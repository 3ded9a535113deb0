package com.opera.spx.lib;

public final class R {
    public static final class anim {
        public static final int fadein=0x7f040000;
        public static final int fadeout=0x7f040001;
    }
    public static final class drawable {
        public static final int bookmark_icon=0x7f020005;
        public static final int bookmark_icon_nodpi=0x7f020006;
        public static final int close=0x7f02000c;
        public static final int icon=0x7f02000f;
        public static final int loadbg=0x7f020011;
        public static final int notification_icon=0x7f020012;
        public static final int pre_splash=0x7f020013;
        public static final int splash=0x7f020014;
    }
    public static final class id {
    	public static final int layout=0x7f0a0041;
        public static final int native_input=0x7f0a0044;
        public static final int progressbar_default=0x7f0a0045;
        public static final int splash_view=0x7f0a0043;
        public static final int surface_view=0x7f0a0046;
        public static final int surfacesGroupId=0x7f0a0042;
    }
    public static final class layout {
        public static final int sw=0x7f03000c;
        public static final int video_loading_screen=0x7f03000d;
        public static final int videoplayer=0x7f03000e;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int notification_from_server_ticker=0x7f050001;
    }
    public static final class style {
        public static final int Theme_Opera=0x7f060000;
    }
}
