package com.amap.api.map3d;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int amap_map3d_app_name = 2131623973;

        private string() {
        }
    }

    public static final class layout {
        public static final int amap_map3d_expand_header = 2131361837;
        public static final int amap_map3d_mapdialog_layout = 2131361838;
        public static final int amap_map3d_offlinemap_child = 2131361839;
        public static final int amap_map3d_offlinemap_group = 2131361840;
        public static final int amap_map3d_service_offlinemap_layout = 2131361841;

        private layout() {
        }
    }

    public static final class id {
        public static final int amap_map3d_city_header = 2131230764;
        public static final int amap_map3d_city_header_image = 2131230765;
        public static final int amap_map3d_city_listview = 2131230766;
        public static final int amap_map3d_dialog_cancle = 2131230767;
        public static final int amap_map3d_dialog_delete = 2131230768;
        public static final int amap_map3d_dialog_status = 2131230769;
        public static final int amap_map3d_dialog_title = 2131230770;
        public static final int amap_map3d_divider1 = 2131230771;
        public static final int amap_map3d_download_header = 2131230772;
        public static final int amap_map3d_download_header_image = 2131230773;
        public static final int amap_map3d_download_header_text = 2131230774;
        public static final int amap_map3d_download_listview = 2131230775;
        public static final int amap_map3d_download_progress_status = 2131230776;
        public static final int amap_map3d_download_status_image = 2131230777;
        public static final int amap_map3d_download_status_layout = 2131230778;
        public static final int amap_map3d_download_title_back = 2131230779;
        public static final int amap_map3d_download_title_layout = 2131230780;
        public static final int amap_map3d_download_title_text = 2131230781;
        public static final int amap_map3d_footer = 2131230782;
        public static final int amap_map3d_group_image = 2131230783;
        public static final int amap_map3d_group_text = 2131230784;
        public static final int amap_map3d_header = 2131230785;
        public static final int amap_map3d_name = 2131230786;
        public static final int amap_map3d_name_size = 2131230787;
        public static final int amap_map3d_progress = 2131230788;
        public static final int amap_map3d_search_input = 2131230789;
        public static final int amap_map3d_search_input_clean = 2131230790;
        public static final int amap_map3d_search_input_searchimg = 2131230791;
        public static final int amap_map3d_search_listview = 2131230792;

        private id() {
        }
    }

    public static final class drawable {
        public static final int amap_map3d_collapse = 2131165288;
        public static final int amap_map3d_divider_vertical_bright_opaque = 2131165289;
        public static final int amap_map3d_down = 2131165290;
        public static final int amap_map3d_downarrow = 2131165291;
        public static final int amap_map3d_expand = 2131165292;
        public static final int amap_map3d_group_collapse = 2131165293;
        public static final int amap_map3d_group_expand = 2131165294;
        public static final int amap_map3d_offline_common_bar_bg = 2131165295;
        public static final int amap_map3d_offlinearrow_start = 2131165296;
        public static final int amap_map3d_offlinearrow_stop = 2131165297;
        public static final int amap_map3d_rightarrow = 2131165298;
        public static final int amap_map3d_route_history_close = 2131165299;
        public static final int amap_map3d_shape = 2131165300;
        public static final int amap_map3d_sousuo = 2131165301;
        public static final int amap_map3d_title_back = 2131165302;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int amap_map3d_city_name_size = 2131099742;
        public static final int amap_map3d_city_progress_size = 2131099743;
        public static final int amap_map3d_city_size_size = 2131099744;
        public static final int amap_map3d_font_160 = 2131099745;
        public static final int amap_map3d_font_170 = 2131099746;
        public static final int amap_map3d_font_22 = 2131099747;
        public static final int amap_map3d_font_24 = 2131099748;
        public static final int amap_map3d_font_26 = 2131099749;
        public static final int amap_map3d_font_28 = 2131099750;
        public static final int amap_map3d_font_30 = 2131099751;
        public static final int amap_map3d_font_32 = 2131099752;
        public static final int amap_map3d_font_34 = 2131099753;
        public static final int amap_map3d_font_58 = 2131099754;
        public static final int amap_map3d_margin_left = 2131099755;
        public static final int amap_map3d_margin_padding = 2131099756;
        public static final int amap_map3d_margin_right = 2131099757;
        public static final int amap_map3d_normal_margin = 2131099758;
        public static final int amap_map3d_offline_down_title_hight = 2131099759;
        public static final int amap_map3d_offset_title = 2131099760;
        public static final int amap_map3d_offset_title_left = 2131099761;
        public static final int amap_map3d_poi_field_size = 2131099762;
        public static final int amap_map3d_poi_title_size = 2131099763;
        public static final int amap_map3d_title_text_size = 2131099764;
        public static final int amap_map3d_trace_spinner_padding = 2131099765;
        public static final int amap_map3d_width_title_leftImg = 2131099766;
        public static final int amap_map3d_zero = 2131099767;

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int[] amap_map3d_DownloadProgressView;
        public static final int amap_map3d_DownloadProgressView_amap_map3d_progressColor = 0;
        public static final int amap_map3d_DownloadProgressView_amap_map3d_progressText = 1;
        public static final int amap_map3d_DownloadProgressView_amap_map3d_progressTextColor = 2;
        public static final int amap_map3d_DownloadProgressView_amap_map3d_progressTextSize = 3;

        static {
            amap_map3d_DownloadProgressView = new int[]{2130903106, 2130903107, 2130903108, 2130903109};
        }

        private styleable() {
        }
    }

    public static final class style {
        public static final int amap_map3d_AppBaseTheme = 2131689897;
        public static final int amap_map3d_AppTheme = 2131689898;

        private style() {
        }
    }

    public static final class attr {
        public static final int amap_map3d_progressColor = 2130903106;
        public static final int amap_map3d_progressText = 2130903107;
        public static final int amap_map3d_progressTextColor = 2130903108;
        public static final int amap_map3d_progressTextSize = 2130903109;

        private attr() {
        }
    }
}
