package io.quamedor.fabloading;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fab_colorDisabled = 2130969053;
        public static final int fab_colorNormal = 2130969054;
        public static final int fab_colorPressed = 2130969055;
        public static final int fab_colorRipple = 2130969056;
        public static final int fab_shadow = 2130969066;
        public static final int fab_type = 2130969074;
        public static final int mfl_duration = 2130969459;
        public static final int mfl_onclickLoading = 2130969460;
        public static final int mfl_repeat = 2130969461;

        private attr() {
        }
    }

    public static final class color {
        public static final int material_blue_500 = 2131100090;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fab_elevation_lollipop = 2131165485;
        public static final int fab_scroll_threshold = 2131165487;
        public static final int fab_shadow_size = 2131165488;
        public static final int fab_size_mini = 2131165489;
        public static final int fab_size_normal = 2131165490;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int fab_shadow = 2131231364;
        public static final int fab_shadow_mini = 2131231365;

        private drawable() {
        }
    }

    public static final class id {
        public static final int mini = 2131297553;
        public static final int normal = 2131297610;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820630;
        public static final int define_FloatingActionButton = 2131821205;
        public static final int library_FloatingActionButton_author = 2131821365;
        public static final int library_FloatingActionButton_authorWebsite = 2131821366;
        public static final int library_FloatingActionButton_isOpenSource = 2131821367;
        public static final int library_FloatingActionButton_libraryDescription = 2131821368;
        public static final int library_FloatingActionButton_libraryName = 2131821369;
        public static final int library_FloatingActionButton_libraryVersion = 2131821370;
        public static final int library_FloatingActionButton_libraryWebsite = 2131821371;
        public static final int library_FloatingActionButton_licenseId = 2131821372;
        public static final int library_FloatingActionButton_repositoryLink = 2131821373;

        private string() {
        }
    }

    public static final class styleable {
        public static final int FloatingActionButton_android_enabled = 0;
        public static final int FloatingActionButton_backgroundTint = 1;
        public static final int FloatingActionButton_backgroundTintMode = 2;
        public static final int FloatingActionButton_borderWidth = 3;
        public static final int FloatingActionButton_elevation = 4;
        public static final int FloatingActionButton_ensureMinTouchTargetSize = 5;
        public static final int FloatingActionButton_fabCustomSize = 6;
        public static final int FloatingActionButton_fabSize = 7;
        public static final int FloatingActionButton_fab_colorDisabled = 8;
        public static final int FloatingActionButton_fab_colorNormal = 9;
        public static final int FloatingActionButton_fab_colorPressed = 10;
        public static final int FloatingActionButton_fab_colorRipple = 11;
        public static final int FloatingActionButton_fab_elevationCompat = 12;
        public static final int FloatingActionButton_fab_hideAnimation = 13;
        public static final int FloatingActionButton_fab_label = 14;
        public static final int FloatingActionButton_fab_progress = 15;
        public static final int FloatingActionButton_fab_progress_backgroundColor = 16;
        public static final int FloatingActionButton_fab_progress_color = 17;
        public static final int FloatingActionButton_fab_progress_indeterminate = 18;
        public static final int FloatingActionButton_fab_progress_max = 19;
        public static final int FloatingActionButton_fab_progress_showBackground = 20;
        public static final int FloatingActionButton_fab_shadow = 21;
        public static final int FloatingActionButton_fab_shadowColor = 22;
        public static final int FloatingActionButton_fab_shadowRadius = 23;
        public static final int FloatingActionButton_fab_shadowXOffset = 24;
        public static final int FloatingActionButton_fab_shadowYOffset = 25;
        public static final int FloatingActionButton_fab_showAnimation = 26;
        public static final int FloatingActionButton_fab_showShadow = 27;
        public static final int FloatingActionButton_fab_size = 28;
        public static final int FloatingActionButton_fab_type = 29;
        public static final int FloatingActionButton_hideMotionSpec = 30;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 31;
        public static final int FloatingActionButton_maxImageSize = 32;
        public static final int FloatingActionButton_pressedTranslationZ = 33;
        public static final int FloatingActionButton_rippleColor = 34;
        public static final int FloatingActionButton_shapeAppearance = 35;
        public static final int FloatingActionButton_shapeAppearanceOverlay = 36;
        public static final int FloatingActionButton_showMotionSpec = 37;
        public static final int FloatingActionButton_useCompatPadding = 38;
        public static final int[] FloatingActionButton = new int[]{16842766, 2130968655, 2130968656, 2130968682, 2130969007, 2130969025, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969130, 2130969142, 2130969384, 2130969555, 2130969581, 2130969614, 2130969617, 2130969628, 2130969823};
        public static final int LoadingView_mfl_duration = 0;
        public static final int LoadingView_mfl_onclickLoading = 1;
        public static final int LoadingView_mfl_repeat = 2;
        public static final int[] LoadingView = new int[]{2130969459, 2130969460, 2130969461};

        private styleable() {
        }
    }
}
