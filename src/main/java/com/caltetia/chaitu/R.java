package com.caltetia.chaitu;

public final class R {
    public static final class anim {
        public static final int alph_out=0x7f040000;
        public static final int right_in=0x7f040001;
        public static final int right_out=0x7f040002;
        public static final int staticanim=0x7f040003;
    }
    public static final class attr {
        public static final int background=0x7f010012;
        public static final int background_normal=0x7f010013;
        public static final int background_selected=0x7f010014;
        public static final int column=0x7f01002d;
        public static final int icon_arraw_height=0x7f01001c;
        public static final int icon_arraw_normal=0x7f010018;
        public static final int icon_arraw_press=0x7f010019;
        public static final int icon_arraw_selected=0x7f01001a;
        public static final int icon_arraw_width=0x7f01001b;
        public static final int icon_bg_height=0x7f01001e;
        public static final int icon_bg_width=0x7f01001d;
        public static final int icon_height=0x7f010009;
        public static final int icon_normal=0x7f010002;
        public static final int icon_press=0x7f010003;
        public static final int icon_selected=0x7f010004;
        public static final int icon_two_normal=0x7f010005;
        public static final int icon_two_press=0x7f010006;
        public static final int icon_two_selected=0x7f010007;
        public static final int icon_unread_normal=0x7f010015;
        public static final int icon_unread_press=0x7f010016;
        public static final int icon_unread_selected=0x7f010017;
        public static final int icon_width=0x7f010008;
        public static final int input_type=0x7f01002c;
        public static final int layout_id=0x7f010000;
        public static final int text=0x7f01000a;
        public static final int text_color=0x7f01000f;
        public static final int text_color_normal=0x7f010010;
        public static final int text_color_selected=0x7f010011;
        public static final int text_date=0x7f010022;
        public static final int text_date_color=0x7f01002a;
        public static final int text_date_size=0x7f010029;
        public static final int text_four=0x7f01000d;
        public static final int text_message=0x7f010020;
        public static final int text_message_color=0x7f010026;
        public static final int text_message_size=0x7f010025;
        public static final int text_office=0x7f010021;
        public static final int text_office_color=0x7f010028;
        public static final int text_office_size=0x7f010027;
        public static final int text_size=0x7f01000e;
        public static final int text_three=0x7f01000c;
        public static final int text_title=0x7f01001f;
        public static final int text_title_color=0x7f010024;
        public static final int text_title_size=0x7f010023;
        public static final int text_two=0x7f01000b;
        public static final int ui=0x7f010001;
        public static final int view_visibility=0x7f01002b;
    }
    public static final class drawable {
        public static final int about_icon=0x7f020000;
        public static final int arrow_icon=0x7f020001;
        public static final int ba_float=0x7f020002;
        public static final int baback_img=0x7f020003;
        public static final int badefault_img=0x7f020004;
        public static final int badefault_img2=0x7f020005;
        public static final int bahead_img=0x7f020006;
        public static final int bg_share_n=0x7f020007;
        public static final int bg_share_s=0x7f020008;
        public static final int bg_toast=0x7f020009;
        public static final int bg_toast_white=0x7f02000a;
        public static final int btn_close=0x7f02000b;
        public static final int btn_share=0x7f02000c;
        public static final int btn_start=0x7f02000d;
        public static final int close_btn=0x7f02000e;
        public static final int close_selbtn=0x7f02000f;
        public static final int cover1=0x7f020010;
        public static final int cover2=0x7f020011;
        public static final int five_icon=0x7f020012;
        public static final int help_1_wr=0x7f020013;
        public static final int help_2_wr=0x7f020014;
        public static final int help_3_wr=0x7f020015;
        public static final int jiu_float=0x7f020016;
        public static final int jiudefault_img=0x7f020017;
        public static final int lbfault_img=0x7f020018;
        public static final int liftpop_btn=0x7f020019;
        public static final int liftpop_selbtn=0x7f02001a;
        public static final int loading_logo=0x7f02001b;
        public static final int loading_slogan=0x7f02001c;
        public static final int logo=0x7f02001d;
        public static final int logo142=0x7f02001e;
        public static final int logo512=0x7f02001f;
        public static final int logo78=0x7f020020;
        public static final int logo_360=0x7f020021;
        public static final int logo_bg=0x7f020022;
        public static final int ltfault_img=0x7f020023;
        public static final int momo_icon=0x7f020024;
        public static final int new_icon=0x7f020025;
        public static final int number01_624_01=0x7f020026;
        public static final int number09_438_02=0x7f020027;
        public static final int operate_bt=0x7f020028;
        public static final int operate_sel_bt=0x7f020029;
        public static final int pengyou_icon=0x7f02002a;
        public static final int qqkongjian_icon=0x7f02002b;
        public static final int rbfault_img=0x7f02002c;
        public static final int rightpop_btn=0x7f02002d;
        public static final int rightpop_selbtn=0x7f02002e;
        public static final int rtfault_img=0x7f02002f;
        public static final int save_icon=0x7f020030;
        public static final int star_btn=0x7f020031;
        public static final int star_selbtn=0x7f020032;
        public static final int talk_btn=0x7f020033;
        public static final int talk_selbtn=0x7f020034;
        public static final int titlebtn_bg=0x7f020035;
        public static final int titleselbtn_bg=0x7f020036;
        /**
         * 水印
         */
        public static final int watermark_s=0x7f020037;
        public static final int weibo_icon=0x7f020038;
    }
    public static final class id {
        public static final int about_bt=0x7f080001;
        public static final int arrow_im=0x7f080007;
        public static final int ba_im=0x7f080024;
        public static final int bg_im=0x7f080015;
        public static final int bot_ly=0x7f080000;
        public static final int chose_xt=0x7f08002b;
        public static final int close_bt=0x7f080033;
        public static final int com_ly=0x7f080004;
        public static final int complete_xt=0x7f08002a;
        public static final int content_ly=0x7f08001b;
        public static final int content_vp=0x7f08000c;
        public static final int content_xt=0x7f080008;
        public static final int cover_ly=0x7f080020;
        public static final int covers_ly=0x7f08000b;
        public static final int ctrl_ly=0x7f08001c;
        public static final int cut_ly=0x7f080009;
        public static final int eight_bt=0x7f080019;
        public static final int game_im=0x7f080031;
        public static final int head_im=0x7f08001d;
        public static final int im=0x7f080037;
        public static final int image_ly=0x7f08001f;
        public static final int imaging=0x7f080014;
        public static final int img_ly=0x7f08000a;
        public static final int jiu_im=0x7f080026;
        public static final int lb_im=0x7f080029;
        public static final int leave_xt=0x7f080005;
        public static final int logo=0x7f080016;
        public static final int logo_im=0x7f080006;
        public static final int lt_im=0x7f080025;
        public static final int main_ly=0x7f080036;
        public static final int name_xt=0x7f08001e;
        public static final int new_bt=0x7f080002;
        public static final int nine_bt=0x7f080018;
        public static final int nine_im=0x7f08002e;
        public static final int qit_xt=0x7f080032;
        public static final int rb_im=0x7f080027;
        public static final int rt_im=0x7f080028;
        public static final int save_bt=0x7f080003;
        public static final int save_ly=0x7f080013;
        public static final int shareGame_ly=0x7f08002f;
        public static final int shareGame_xt=0x7f080030;
        public static final int shareImage_ly=0x7f08002c;
        public static final int shareImage_xt=0x7f08002d;
        public static final int show_bt=0x7f080022;
        public static final int show_ly=0x7f080023;
        public static final int source_im=0x7f080034;
        public static final int start_bt=0x7f080035;
        public static final int title_layout=0x7f080017;
        public static final int title_pb=0x7f080010;
        public static final int top_im=0x7f08000f;
        public static final int top_ly=0x7f08000e;
        public static final int version_xt=0x7f080012;
        public static final int water_im=0x7f08000d;
        public static final int watermark_im=0x7f080021;
        public static final int we_ly=0x7f080011;
        public static final int x_bt=0x7f08001a;
        public static final int xt=0x7f080038;
    }
    public static final class layout {
        public static final int activity_eight=0x7f030000;
        public static final int activity_loading=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_nine=0x7f030003;
        public static final int activity_use=0x7f030004;
        public static final int activity_x=0x7f030005;
        public static final int container_eight=0x7f030006;
        public static final int container_nine=0x7f030007;
        public static final int dialog_share=0x7f030008;
        public static final int paper_use_1=0x7f030009;
        public static final int paper_use_2=0x7f03000a;
        public static final int paper_use_3=0x7f03000b;
        public static final int widget_eight_btn=0x7f03000c;
    }
    public static final class raw {
        public static final int cover3=0x7f050000;
        public static final int help_1=0x7f050001;
        public static final int help_2=0x7f050002;
        public static final int help_3=0x7f050003;
        public static final int help_btm=0x7f050004;
        public static final int loading_bg=0x7f050005;
        public static final int test_title=0x7f050006;
    }
    public static final class string {
        public static final int about_us=0x7f06000b;
        public static final int app_name=0x7f060000;
        public static final int chat_xt=0x7f06000d;
        public static final int chose_app=0x7f060004;
        public static final int close=0x7f060009;
        public static final int complete=0x7f060003;
        public static final int game_hint=0x7f060008;
        public static final int game_share=0x7f060006;
        public static final int game_text=0x7f060007;
        public static final int image_share=0x7f060005;
        public static final int imaging=0x7f060002;
        public static final int leave_msg=0x7f06000a;
        public static final int version_xt=0x7f06000c;
        public static final int working=0x7f060001;
        public static final int wx_description=0x7f060010;
        public static final int wx_title=0x7f06000f;
        public static final int xmode=0x7f06000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int[] FRAME={ 0x7f010000, 0x7f010001, 0x7f010002,
        0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
        0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
        0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
        0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
        0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
        0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
        0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
        0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
        0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
        0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
        0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        public static final int FRAME_background=18;
        public static final int FRAME_background_normal=19;
        public static final int FRAME_background_selected=20;
        public static final int FRAME_column=45;
        public static final int FRAME_icon_arraw_height=28;
        public static final int FRAME_icon_arraw_normal=24;
        public static final int FRAME_icon_arraw_press=25;
        public static final int FRAME_icon_arraw_selected=26;
        public static final int FRAME_icon_arraw_width=27;
        public static final int FRAME_icon_bg_height=30;
        public static final int FRAME_icon_bg_width=29;
        public static final int FRAME_icon_height=9;
        public static final int FRAME_icon_normal=2;
        public static final int FRAME_icon_press=3;
        public static final int FRAME_icon_selected=4;
        public static final int FRAME_icon_two_normal=5;
        public static final int FRAME_icon_two_press=6;
        public static final int FRAME_icon_two_selected=7;
        public static final int FRAME_icon_unread_normal=21;
        public static final int FRAME_icon_unread_press=22;
        public static final int FRAME_icon_unread_selected=23;
        public static final int FRAME_icon_width=8;
        public static final int FRAME_input_type=44;
        public static final int FRAME_layout_id=0;
        public static final int FRAME_text=10;
        public static final int FRAME_text_color=15;
        public static final int FRAME_text_color_normal=16;
        public static final int FRAME_text_color_selected=17;
        public static final int FRAME_text_date=34;
        public static final int FRAME_text_date_color=42;
        public static final int FRAME_text_date_size=41;
        public static final int FRAME_text_four=13;
        public static final int FRAME_text_message=32;
        public static final int FRAME_text_message_color=38;
        public static final int FRAME_text_message_size=37;
        public static final int FRAME_text_office=33;
        public static final int FRAME_text_office_color=40;
        public static final int FRAME_text_office_size=39;
        public static final int FRAME_text_size=14;
        public static final int FRAME_text_three=12;
        public static final int FRAME_text_title=31;
        public static final int FRAME_text_title_color=36;
        public static final int FRAME_text_title_size=35;
        public static final int FRAME_text_two=11;
        public static final int FRAME_ui=1;
        public static final int FRAME_view_visibility=43;
    };
}
