package com.cn.garsatix.music.ver1;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int name_text_color=0x7f050000;
        public static final int song_text_color=0x7f050001;
        public static final int time_text_color=0x7f050002;
    }
    public static final class drawable {
        public static final int add_to=0x7f020000;
        public static final int add_to_main=0x7f020001;
        public static final int add_to_sub=0x7f020002;
        public static final int bg_sel=0x7f020003;
        public static final int bg_titlebar=0x7f020004;
        public static final int bj=0x7f020005;
        public static final int btn_pressed=0x7f020006;
        public static final int call_btn=0x7f020007;
        public static final int control=0x7f020008;
        public static final int grabber=0x7f020009;
        public static final int hot_app=0x7f02000a;
        public static final int hot_titlebar=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int jia=0x7f02000d;
        public static final int jia_main=0x7f02000e;
        public static final int jia_sub=0x7f02000f;
        public static final int jian=0x7f020010;
        public static final int jian_main=0x7f020011;
        public static final int jian_sub=0x7f020012;
        public static final int music_add=0x7f020013;
        public static final int play_list=0x7f020014;
        public static final int save=0x7f020015;
        public static final int save_main=0x7f020016;
        public static final int save_sub=0x7f020017;
        public static final int start_main=0x7f020018;
        public static final int start_sub=0x7f020019;
        public static final int stop_control=0x7f02001a;
        public static final int stop_main=0x7f02001b;
        public static final int stop_sub=0x7f02001c;
        public static final int time_setting=0x7f02001d;
        public static final int xian=0x7f02001e;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070006;
        public static final int add_music=0x7f070011;
        public static final int add_music_to_list=0x7f070008;
        public static final int author_name=0x7f07000a;
        public static final int btn=0x7f07000d;
        public static final int check_btn=0x7f07000c;
        public static final int confirm=0x7f07000f;
        public static final int controlView=0x7f070004;
        public static final int delete_btn=0x7f070010;
        public static final int dialog_view=0x7f070001;
        public static final int drag_img=0x7f070018;
        public static final int edit_check=0x7f070014;
        public static final int empty_text=0x7f070012;
        public static final int linearLayout=0x7f070000;
        public static final int music_duration=0x7f07000b;
        public static final int music_list=0x7f070007;
        public static final int music_name=0x7f070009;
        public static final int remain_time=0x7f070005;
        public static final int save_btn=0x7f070013;
        public static final int seek=0x7f070002;
        public static final int showMin=0x7f07000e;
        public static final int show_time=0x7f070003;
        public static final int user_author_name=0x7f070016;
        public static final int user_music_duration=0x7f070017;
        public static final int user_music_name=0x7f070015;
    }
    public static final class layout {
        public static final int ads=0x7f030000;
        public static final int alert_set_time=0x7f030001;
        public static final int main=0x7f030002;
        public static final int music_list=0x7f030003;
        public static final int music_list_cell=0x7f030004;
        public static final int test=0x7f030005;
        public static final int time_setting=0x7f030006;
        public static final int user_music_list=0x7f030007;
        public static final int user_music_list_cell=0x7f030008;
    }
    public static final class raw {
        public static final int abc=0x7f040000;
    }
    public static final class string {
        public static final int add_fail=0x7f060011;
        public static final int add_success=0x7f060010;
        public static final int add_to_list=0x7f060015;
        public static final int app_name=0x7f060001;
        public static final int cancel=0x7f06000b;
        public static final int confirm=0x7f06000a;
        public static final int controllerview_start=0x7f060005;
        public static final int controllerview_stop=0x7f060004;
        public static final int delete_fail=0x7f06000f;
        public static final int delete_item=0x7f060009;
        public static final int delete_succ=0x7f06000e;
        public static final int hello=0x7f060000;
        public static final int hot_app=0x7f060014;
        public static final int music_select=0x7f06000c;
        public static final int time_show=0x7f06000d;
        public static final int play_list=0x7f060006;
        public static final int play_list_empty=0x7f060003;
        public static final int play_mode=0x7f060007;
        public static final int save_btn=0x7f060002;
        public static final int save_success=0x7f060008;
        public static final int remain_time=0x7f060013;
        public static final int time_setting=0x7f060012;
        public static final int notification_detail=0x7f060016;
    }
}
