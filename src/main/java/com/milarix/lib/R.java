package com.milarix.lib;

public final class R {
    public static final class attr {
        public static final int indicatorCount=0x7f0100f2;
        public static final int layout_position=0x7f0100f4;
        public static final int radiusSize=0x7f0100f3;
    }
    public static final class drawable {
        public static final int ic_empty=0x7f020104;
        public static final int ic_error=0x7f020105;
        public static final int ic_launcher=0x7f020106;
        public static final int ic_stub=0x7f020109;
        public static final int white=0x7f02029b;
    }
    public static final class id {
        public static final int imageView1=0x7f0d0070;
        public static final int left=0x7f0d003b;
        public static final int middle=0x7f0d0024;
        public static final int progressBar1=0x7f0d03e1;
        public static final int right=0x7f0d003c;
        public static final int textView1=0x7f0d006f;
        public static final int tv_subtitle=0x7f0d03e0;
        public static final int tv_title=0x7f0d01d6;
    }
    public static final class layout {
        public static final int custom_notify=0x7f0300b9;
        public static final int custom_toast=0x7f0300ba;
    }
    public static final class string {
        public static final int app_name=0x7f060055;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080003;
        public static final int AppTheme=0x7f080072;
    }
    public static final class styleable {
        public static final int[] ViewPagerIndicator={
            0x7f0100f2,    0x7f0100f3,    0x7f0100f4
        };
        public static final int ViewPagerIndicator_indicatorCount=0;
        public static final int ViewPagerIndicator_layout_position=2;
        public static final int ViewPagerIndicator_radiusSize=1;
    }
}
