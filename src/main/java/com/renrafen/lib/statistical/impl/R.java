package com.renrafen.lib.statistical.impl;

public final class R {
    public static final class style {
        public static final int privacy_dialog_style = 2131689882;
    }

    public static final class string {
        public static final int gdpr_dialog_desc = 2131624128;
        public static final int gdpr_dialog_title = 2131624129;
        public static final int lib_name = 2131624138;
        public static final int privacy_dialog_action_no = 2131624153;
        public static final int privacy_dialog_action_no_desc = 2131624154;
        public static final int privacy_dialog_action_yes = 2131624155;
        public static final int privacy_dialog_desc = 2131624156;
        public static final int privacy_policy_dialog_title = 2131624158;
    }

    public static final class layout {
        public static final int layout_privacy_dialog = 2131427389;
    }

    public static final class id {
        public static final int bg_privacy_dialog_btn = 2131296304;
        public static final int privacy_dialog_action_no = 2131296465;
        public static final int privacy_dialog_action_no_desc = 2131296466;
        public static final int privacy_dialog_desc_tv = 2131296467;
        public static final int privacy_dialog_title = 2131296468;
    }

    public static final class drawable {
        public static final int bg_privacy_dialog = 2131230850;
        public static final int bg_privacy_dialog_btn = 2131230851;
        public static final int bg_privacy_dialog_btn_selector = 2131230852;
        public static final int bg_privacy_dialog_btn_unselect = 2131230853;
        public static final int bg_privacy_dialog_scrollview = 2131230854;
    }
}
