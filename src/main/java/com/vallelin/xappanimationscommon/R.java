package com.vallelin.xappanimationscommon;

public final class R {
    public static final class styleable {
        public static final int[] LinWaves = {
                0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122,
                0x7f010123
        };
        public static final int LinWaves_drawSecondary = 3;
        public static final int LinWaves_finiteLength = 2;
        public static final int LinWaves_gradientColors = 1;
        public static final int LinWaves_primarySolidColor = 0;
        public static final int LinWaves_style = 4;
        public static final int[] ThreadedView = {
                0x7f010193
        };
        public static final int ThreadedView_transparent = 0;
    }
}
