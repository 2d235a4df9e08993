package com.xujiaji.dmlib2;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int dm_direction = 2130968914;
        public static final int dm_h_space = 2130968915;
        public static final int dm_sleep = 2130968916;
        public static final int dm_span = 2130968917;
        public static final int dm_v_space = 2130968918;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int head_size = 2131165398;

        private dimen() {
        }
    }

    public static final class id {
        public static final int down_up = 2131296771;
        public static final int left_right = 2131297403;
        public static final int right_left = 2131297798;
        public static final int up_down = 2131298769;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820577;

        private string() {
        }
    }

    public static final class styleable {
        public static final int DMSurfaceView_dm_direction = 0;
        public static final int DMSurfaceView_dm_h_space = 1;
        public static final int DMSurfaceView_dm_sleep = 2;
        public static final int DMSurfaceView_dm_span = 3;
        public static final int DMSurfaceView_dm_v_space = 4;
        public static final int[] DMSurfaceView = new int[]{2130968914, 2130968915, 2130968916, 2130968917, 2130968918};
        public static final int DMTextureView_dm_direction = 0;
        public static final int DMTextureView_dm_h_space = 1;
        public static final int DMTextureView_dm_sleep = 2;
        public static final int DMTextureView_dm_span = 3;
        public static final int DMTextureView_dm_v_space = 4;
        public static final int[] DMTextureView = new int[]{2130968914, 2130968915, 2130968916, 2130968917, 2130968918};

        private styleable() {
        }
    }
}
