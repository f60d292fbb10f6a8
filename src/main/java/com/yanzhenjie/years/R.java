package com.yanzhenjie.years;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static final int wheel_val = 2131231278;

        private drawable() {
        }
    }

    public static final class layout {

        public static final int years_item = 2131493170;

        private layout() {
        }
    }

    public static final class dimen {

        public static final int years_dp_1 = 2131165728;
        public static final int years_dp_10 = 2131165729;
        public static final int years_dp_15 = 2131165730;
        public static final int years_dp_2 = 2131165731;
        public static final int years_dp_20 = 2131165732;
        public static final int years_dp_3 = 2131165733;
        public static final int years_dp_5 = 2131165734;
        public static final int years_dp_6 = 2131165735;
        public static final int years_sp_12 = 2131165736;
        public static final int years_sp_14 = 2131165737;
        public static final int years_sp_16 = 2131165738;
        public static final int years_sp_18 = 2131165739;
        public static final int years_sp_20 = 2131165740;

        private dimen() {
        }
    }

    public static final class id {
        public static final int tv_item = 2131297147;

        private id() {
        }
    }
}
