package com.f2prateek.progressbutton;

public final class R {
    public static final class attr {
        public static final int animating = 2130772063;
        public static final int animationDelay = 2130772065;
        public static final int animationSpeed = 2130772064;
        public static final int animationStripWidth = 2130772066;
        public static final int circleColor = 2130772056;
        public static final int innerSize = 2130772061;
        public static final int max = 2130772055;
        public static final int pinned = 2130772062;
        public static final int pinnedDrawable = 2130772058;
        public static final int progress = 2130772054;
        public static final int progressButtonStyle = 2130771972;
        public static final int progressColor = 2130772057;
        public static final int shadowDrawable = 2130772060;
        public static final int unpinnedDrawable = 2130772059;
    }

    public static final class color {
        public static final int progress_default_circle_color = 2131755132;
        public static final int progress_default_progress_color = 2131755133;
    }

    public static final class dimen {
        public static final int progress_inner_size = 2131558533;
    }

    public static final class drawable {
        public static final int pin_progress_pinned = 2130837681;
        public static final int pin_progress_shadow = 2130837682;
        public static final int pin_progress_unpinned = 2130837683;
    }

    public static final class style {
        public static final int ProgressButton = 2131624130;
        public static final int ProgressButton_Pin = 2131624131;
        public static final int ProgressButton_Pin_Compat = 2131623958;
    }

    public static final class styleable {
        public static final int[] ProgressButton;
        public static final int ProgressButton_android_background = 0;
        public static final int ProgressButton_android_clickable = 2;
        public static final int ProgressButton_android_focusable = 1;
        public static final int ProgressButton_animating = 12;
        public static final int ProgressButton_animationDelay = 14;
        public static final int ProgressButton_animationSpeed = 13;
        public static final int ProgressButton_animationStripWidth = 15;
        public static final int ProgressButton_circleColor = 5;
        public static final int ProgressButton_innerSize = 10;
        public static final int ProgressButton_max = 4;
        public static final int ProgressButton_pinned = 11;
        public static final int ProgressButton_pinnedDrawable = 7;
        public static final int ProgressButton_progress = 3;
        public static final int ProgressButton_progressColor = 6;
        public static final int ProgressButton_shadowDrawable = 9;
        public static final int ProgressButton_unpinnedDrawable = 8;

        static {
            ProgressButton = new int[]{16842964, 16842970, 16842981, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066};
        }
    }
}
