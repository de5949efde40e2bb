package com.draviria.doman;


public final class R {
    public static final class array {
        public static final int pref_example_list_titles=0x7f060001;
        public static final int pref_example_list_values=0x7f060002;
        public static final int pref_sync_frequency_titles=0x7f060003;
        public static final int pref_sync_frequency_values=0x7f060004;
        public static final int select_course=0x7f060000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070003;
        public static final int activity_vertical_margin=0x7f070004;
        public static final int pic_height=0x7f070000;
        public static final int pic_height2=0x7f070001;
        public static final int text_size=0x7f070002;
    }
    public static final class drawable {
        public static final int about_pic=0x7f020000;
        public static final int back_foot=0x7f020001;
        public static final int blue_but1=0x7f020002;
        public static final int blue_but2=0x7f020003;
        public static final int blue_button=0x7f020004;
        public static final int book=0x7f020005;
        public static final int border_less=0x7f020006;
        public static final int but1=0x7f020007;
        public static final int but2=0x7f020008;
        public static final int but_off=0x7f020009;
        public static final int but_on=0x7f02000a;
        public static final int but_share1=0x7f02000b;
        public static final int but_share2=0x7f02000c;
        public static final int button_course_style=0x7f02000d;
        public static final int button_set_style=0x7f02000e;
        public static final int cb1=0x7f02000f;
        public static final int cb2=0x7f020010;
        public static final int check_button=0x7f020011;
        public static final int child1=0x7f020012;
        public static final int child2=0x7f020013;
        public static final int course_list_style=0x7f020014;
        public static final int course_sel=0x7f020015;
        public static final int course_style=0x7f020016;
        public static final int dialog=0x7f020017;
        public static final int feedback_pic=0x7f020018;
        public static final int food_rating_bar_full=0x7f020019;
        public static final int fric=0x7f02001a;
        public static final int gb1=0x7f02001b;
        public static final int gb2=0x7f02001c;
        public static final int gb_but=0x7f02001d;
        public static final int green_but1=0x7f02001e;
        public static final int green_but2=0x7f02001f;
        public static final int green_button=0x7f020020;
        public static final int heart1=0x7f020021;
        public static final int heart2=0x7f020022;
        public static final int iocn=0x7f020023;
        public static final int learn_over=0x7f020024;
        public static final int learn_pic=0x7f020025;
        public static final int line=0x7f020026;
        public static final int line_pic=0x7f020027;
        public static final int man=0x7f020028;
        public static final int null_button=0x7f020029;
        public static final int ok_dialog_border=0x7f02002a;
        public static final int opt1=0x7f02002b;
        public static final int opt2=0x7f02002c;
        public static final int opt3=0x7f02002d;
        public static final int opt_sel=0x7f02002e;
        public static final int option_dialog=0x7f02002f;
        public static final int option_dialog2=0x7f020030;
        public static final int org_but1=0x7f020031;
        public static final int org_but2=0x7f020032;
        public static final int org_button=0x7f020033;
        public static final int page1=0x7f020034;
        public static final int page2=0x7f020035;
        public static final int page3=0x7f020036;
        public static final int pic_man=0x7f020037;
        public static final int pic_normal=0x7f020038;
        public static final int point_pic=0x7f020039;
        public static final int qq_logo=0x7f02003a;
        public static final int qqweibo=0x7f02003b;
        public static final int qzone=0x7f02003c;
        public static final int rb1=0x7f02003d;
        public static final int rb2=0x7f02003e;
        public static final int rb_but=0x7f02003f;
        public static final int red_back=0x7f020040;
        public static final int red_but1=0x7f020041;
        public static final int red_but2=0x7f020042;
        public static final int red_button=0x7f020043;
        public static final int repeat_back1=0x7f020044;
        public static final int repeat_back2=0x7f020045;
        public static final int repeat_back3=0x7f020046;
        public static final int right_pic=0x7f020047;
        public static final int round_button=0x7f020048;
        public static final int round_pic=0x7f020049;
        public static final int score_title=0x7f02004a;
        public static final int score_top=0x7f02004b;
        public static final int share_button=0x7f02004c;
        public static final int sina_logo=0x7f02004d;
        public static final int sinawei=0x7f02004e;
        public static final int start_pic=0x7f02004f;
        public static final int start_pic1=0x7f020050;
        public static final int start_pic2=0x7f020051;
        public static final int tab1=0x7f020052;
        public static final int tab2=0x7f020053;
        public static final int tab_color=0x7f020054;
        public static final int tab_line=0x7f020055;
        public static final int tab_sel=0x7f020056;
        public static final int test_back=0x7f020057;
        public static final int test_pic=0x7f020058;
        public static final int top_back=0x7f020059;
        public static final int update_pic=0x7f02005a;
        public static final int weixin=0x7f02005b;
        public static final int wrong_pic=0x7f02005c;
    }
    public static final class id {
        public static final int Button1=0x7f0b001a;
        public static final int Scroll1=0x7f0b0006;
        public static final int TextView01=0x7f0b0024;
        public static final int action_forgot_password=0x7f0b0027;
        public static final int action_settings=0x7f0b0026;
        public static final int button1=0x7f0b0008;
        public static final int button2=0x7f0b0012;
        public static final int button6=0x7f0b0023;
        public static final int cancel_button=0x7f0b000b;
        public static final int checkBox1=0x7f0b0013;
        public static final int content=0x7f0b001c;
        public static final int date=0x7f0b0022;
        public static final int editText1=0x7f0b000a;
        public static final int imageView1=0x7f0b0009;
        public static final int imageView2=0x7f0b000d;
        public static final int img=0x7f0b0017;
        public static final int info=0x7f0b0015;
        public static final int info_linear=0x7f0b0018;
        public static final int listView_award=0x7f0b0014;
        public static final int listView_prize=0x7f0b0021;
        public static final int ok_button=0x7f0b000c;
        public static final int option1=0x7f0b001d;
        public static final int option2=0x7f0b001e;
        public static final int progressBar1=0x7f0b001b;
        public static final int radio0=0x7f0b0002;
        public static final int radio1=0x7f0b0003;
        public static final int radio2=0x7f0b0004;
        public static final int radioGroup=0x7f0b0007;
        public static final int radioGroup1=0x7f0b0001;
        public static final int ratingBar1=0x7f0b0016;
        public static final int scrollView1=0x7f0b000f;
        public static final int test_score=0x7f0b0025;
        public static final int textView1=0x7f0b0000;
        public static final int textView2=0x7f0b0010;
        public static final int textView3=0x7f0b0011;
        public static final int textView4=0x7f0b001f;
        public static final int textView5=0x7f0b0020;
        public static final int title=0x7f0b0019;
        public static final int videoView1=0x7f0b000e;
        public static final int viewpager=0x7f0b0005;
    }
    public static final class layout {
        public static final int about_us=0x7f030000;
        public static final int activity_centre=0x7f030001;
        public static final int activity_course=0x7f030002;
        public static final int activity_feed_back=0x7f030003;
        public static final int activity_index=0x7f030004;
        public static final int activity_introduce=0x7f030005;
        public static final int activity_invite=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_play_course=0x7f030008;
        public static final int activity_set=0x7f030009;
        public static final int award=0x7f03000a;
        public static final int award_list=0x7f03000b;
        public static final int content_over=0x7f03000c;
        public static final int course_list=0x7f03000d;
        public static final int down_course=0x7f03000e;
        public static final int load_page=0x7f03000f;
        public static final int no_test=0x7f030010;
        public static final int ok_dialog=0x7f030011;
        public static final int opt_test=0x7f030012;
        public static final int page1=0x7f030013;
        public static final int page2=0x7f030014;
        public static final int page3=0x7f030015;
        public static final int point=0x7f030016;
        public static final int prize=0x7f030017;
        public static final int prize_list=0x7f030018;
        public static final int right_answer=0x7f030019;
        public static final int set=0x7f03001a;
        public static final int share_score=0x7f03001b;
        public static final int test_over_prize=0x7f03001c;
        public static final int test_score=0x7f03001d;
        public static final int wrong_answer=0x7f03001e;
    }
    public static final class menu {
        public static final int centre=0x7f0a0000;
        public static final int course=0x7f0a0001;
        public static final int feed_back=0x7f0a0002;
        public static final int index=0x7f0a0003;
        public static final int introduce=0x7f0a0004;
        public static final int invite=0x7f0a0005;
        public static final int login=0x7f0a0006;
        public static final int main=0x7f0a0007;
        public static final int play_course=0x7f0a0008;
        public static final int set=0x7f0a0009;
    }
    public static final class raw {
        public static final int introduce=0x7f050000;
    }
    public static final class string {
        public static final int action_forgot_password=0x7f080011;
        public static final int action_settings=0x7f080001;
        public static final int action_sign_in_register=0x7f08000f;
        public static final int action_sign_in_short=0x7f080010;
        public static final int app_name=0x7f080000;
        public static final int error_field_required=0x7f080016;
        public static final int error_incorrect_password=0x7f080015;
        public static final int error_invalid_email=0x7f080013;
        public static final int error_invalid_password=0x7f080014;
        public static final int hello_world=0x7f080002;
        public static final int login_progress_signing_in=0x7f080012;
        public static final int net_failed=0x7f080004;
        public static final int pref_default_display_name=0x7f08001c;
        public static final int pref_description_social_recommendations=0x7f08001a;
        public static final int pref_header_data_sync=0x7f08001e;
        public static final int pref_header_general=0x7f080018;
        public static final int pref_header_notifications=0x7f080021;
        public static final int pref_ringtone_silent=0x7f080024;
        public static final int pref_title_add_friends_to_messages=0x7f08001d;
        public static final int pref_title_display_name=0x7f08001b;
        public static final int pref_title_new_message_notifications=0x7f080022;
        public static final int pref_title_ringtone=0x7f080023;
        public static final int pref_title_social_recommendations=0x7f080019;
        public static final int pref_title_sync_frequency=0x7f08001f;
        public static final int pref_title_system_sync_settings=0x7f080020;
        public static final int pref_title_vibrate=0x7f080025;
        public static final int prompt_email=0x7f08000d;
        public static final int prompt_password=0x7f08000e;
        public static final int title_activity_centre=0x7f080008;
        public static final int title_activity_course=0x7f080003;
        public static final int title_activity_feed_back=0x7f08000a;
        public static final int title_activity_index=0x7f080006;
        public static final int title_activity_introduce=0x7f08000b;
        public static final int title_activity_invite=0x7f080007;
        public static final int title_activity_login=0x7f08000c;
        public static final int title_activity_play_course=0x7f080005;
        public static final int title_activity_set=0x7f080009;
        public static final int title_activity_settings=0x7f080017;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090002;
        public static final int AppTheme=0x7f090003;
        public static final int LoginFormContainer=0x7f090004;
        public static final int NullDialog=0x7f090000;
        public static final int foodRatingBar=0x7f090005;
        public static final int text_shadow_style=0x7f090001;
    }
    public static final class xml {
        public static final int pref_data_sync=0x7f040000;
        public static final int pref_general=0x7f040001;
        public static final int pref_headers=0x7f040002;
        public static final int pref_notification=0x7f040003;
    }
}
