package com.allenex.libs.dongaoumengpushlib;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020141;
    }
    public static final class layout {
        public static final int localnotification_item=0x7f03008b;
        public static final int notification_view=0x7f0300ae;
    }
    public static final class id {
        public static final int Content=0x7f0e0245;
        public static final int Datetime=0x7f0e0246;
        public static final int Title=0x7f0e0244;
        public static final int notification_large_icon=0x7f0e0315;
        public static final int notification_small_icon=0x7f0e0318;
        public static final int notification_text=0x7f0e0317;
        public static final int notification_title=0x7f0e0316;
    }
    public static final class raw {
        public static final int umeng_push_notification_default_sound=0x7f060005;
        public static final int xinwenlianbo=0x7f060007;
    }
}
