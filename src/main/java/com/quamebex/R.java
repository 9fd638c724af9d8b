package com.quamebex;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296267;
        public static final int activity_vertical_margin = 2131296268;
    }
    public static final class drawable {
        public static final int copy=2130837697;
        public static final int ic_launcher=2130837808;
        public static final int ssdk_auth_title_back=2130838111;
        public static final int ssdk_back_arr=2130838112;
        public static final int ssdk_logo=2130838113;
        public static final int ssdk_oks_classic_alipay=2130838114;
        public static final int ssdk_oks_classic_alipaymoments=2130838115;
        public static final int ssdk_oks_classic_bluetooth=2130838116;
        public static final int ssdk_oks_classic_check_checked=2130838117;
        public static final int ssdk_oks_classic_check_default=2130838118;
        public static final int ssdk_oks_classic_douban=2130838119;
        public static final int ssdk_oks_classic_dropbox=2130838120;
        public static final int ssdk_oks_classic_email=2130838121;
        public static final int ssdk_oks_classic_evernote=2130838122;
        public static final int ssdk_oks_classic_facebook=2130838123;
        public static final int ssdk_oks_classic_facebookmessenger=2130838124;
        public static final int ssdk_oks_classic_flickr=2130838125;
        public static final int ssdk_oks_classic_foursquare=2130838126;
        public static final int ssdk_oks_classic_googleplus=2130838127;
        public static final int ssdk_oks_classic_instagram=2130838128;
        public static final int ssdk_oks_classic_instapaper=2130838129;
        public static final int ssdk_oks_classic_kaixin=2130838130;
        public static final int ssdk_oks_classic_kakaostory=2130838131;
        public static final int ssdk_oks_classic_kakaotalk=2130838132;
        public static final int ssdk_oks_classic_laiwang=2130838133;
        public static final int ssdk_oks_classic_laiwangmoments=2130838134;
        public static final int ssdk_oks_classic_line=2130838135;
        public static final int ssdk_oks_classic_linkedin=2130838136;
        public static final int ssdk_oks_classic_mingdao=2130838137;
        public static final int ssdk_oks_classic_pinterest=2130838138;
        public static final int ssdk_oks_classic_platform_cell_back=2130838139;
        public static final int ssdk_oks_classic_platfrom_cell_back_nor=2130838200;
        public static final int ssdk_oks_classic_platfrom_cell_back_sel=2130838201;
        public static final int ssdk_oks_classic_pocket=2130838140;
        public static final int ssdk_oks_classic_progressbar=2130838141;
        public static final int ssdk_oks_classic_qq=2130838142;
        public static final int ssdk_oks_classic_qzone=2130838143;
        public static final int ssdk_oks_classic_renren=2130838144;
        public static final int ssdk_oks_classic_shortmessage=2130838145;
        public static final int ssdk_oks_classic_sinaweibo=2130838146;
        public static final int ssdk_oks_classic_tencentweibo=2130838147;
        public static final int ssdk_oks_classic_tumblr=2130838148;
        public static final int ssdk_oks_classic_twitter=2130838149;
        public static final int ssdk_oks_classic_vkontakte=2130838150;
        public static final int ssdk_oks_classic_wechat=2130838151;
        public static final int ssdk_oks_classic_wechatfavorite=2130838152;
        public static final int ssdk_oks_classic_wechatmoments=2130838153;
        public static final int ssdk_oks_classic_whatsapp=2130838154;
        public static final int ssdk_oks_classic_yixin=2130838155;
        public static final int ssdk_oks_classic_yixinmoments=2130838156;
        public static final int ssdk_oks_classic_youdao=2130838157;
        public static final int ssdk_oks_ptr_ptr=2130838158;
        public static final int ssdk_title_div=2130838159;
    }
    public static final class id {
        public static final int action_settings = 2131559133;
        public static final int editText1=2131558532;
    }
    public static final class layout {
        public static final int activity_main=2130968642;
    }
    public static final class menu {
        public static final int main = 2131689472;
    }
    public static final class string {
        public static final int action_settings = 2131427436;
        public static final int app_name = 2131427434;
        public static final int hello_world = 2131427435;
        public static final int ssdk_alipay=2131427423;
        public static final int ssdk_alipay_client_inavailable=2131427374;
        public static final int ssdk_alipaymoments=2131427424;
        public static final int ssdk_bluetooth=2131427411;
        public static final int ssdk_douban=2131427392;
        public static final int ssdk_dropbox=2131427402;
        public static final int ssdk_email=2131427387;
        public static final int ssdk_evernote=2131427394;
        public static final int ssdk_facebook=2131427383;
        public static final int ssdk_facebookmessenger=2131427420;
        public static final int ssdk_facebookmessenger_client_inavailable=2131427375;
        public static final int ssdk_flickr=2131427400;
        public static final int ssdk_foursquare=2131427397;
        public static final int ssdk_google_plus_client_inavailable=2131427364;
        public static final int ssdk_googleplus=2131427396;
        public static final int ssdk_instagram=2131427404;
        public static final int ssdk_instagram_client_inavailable=2131427367;
        public static final int ssdk_instapager_email_or_password_incorrect=2131427419;
        public static final int ssdk_instapager_login_html=2131427347;
        public static final int ssdk_instapaper=2131427414;
        public static final int ssdk_instapaper_email=2131427415;
        public static final int ssdk_instapaper_login=2131427417;
        public static final int ssdk_instapaper_logining=2131427418;
        public static final int ssdk_instapaper_pwd=2131427416;
        public static final int ssdk_kaixin=2131427386;
        public static final int ssdk_kakaostory=2131427409;
        public static final int ssdk_kakaostory_client_inavailable=2131427371;
        public static final int ssdk_kakaotalk=2131427408;
        public static final int ssdk_kakaotalk_client_inavailable=2131427370;
        public static final int ssdk_laiwang=2131427421;
        public static final int ssdk_laiwang_client_inavailable=2131427373;
        public static final int ssdk_laiwangmoments=2131427422;
        public static final int ssdk_line=2131427410;
        public static final int ssdk_line_client_inavailable=2131427369;
        public static final int ssdk_linkedin=2131427395;
        public static final int ssdk_mingdao=2131427407;
        public static final int ssdk_mingdao_share_content=2131427429;
        public static final int ssdk_neteasemicroblog=2131427391;
        public static final int ssdk_oks_cancel=2131427353;
        public static final int ssdk_oks_confirm=2131427355;
        public static final int ssdk_oks_contacts=2131427356;
        public static final int ssdk_oks_multi_share=2131427354;
        public static final int ssdk_oks_pull_to_refresh=2131427357;
        public static final int ssdk_oks_refreshing=2131427359;
        public static final int ssdk_oks_release_to_refresh=2131427358;
        public static final int ssdk_oks_share=2131427348;
        public static final int ssdk_oks_share_canceled=2131427352;
        public static final int ssdk_oks_share_completed=2131427351;
        public static final int ssdk_oks_share_failed=2131427350;
        public static final int ssdk_oks_sharing=2131427349;
        public static final int ssdk_pinterest=2131427399;
        public static final int ssdk_pinterest_client_inavailable=2131427366;
        public static final int ssdk_plurk=2131427425;
        public static final int ssdk_pocket=2131427413;
        public static final int ssdk_qq=2131427398;
        public static final int ssdk_qq_client_inavailable=2131427365;
        public static final int ssdk_qzone=2131427379;
        public static final int ssdk_renren=2131427385;
        public static final int ssdk_share_to_facebook=2131427428;
        public static final int ssdk_share_to_googleplus=2131427431;
        public static final int ssdk_share_to_mingdao=2131427430;
        public static final int ssdk_share_to_qq=2131427427;
        public static final int ssdk_share_to_qzone=2131427426;
        public static final int ssdk_share_to_qzone_default=2131427432;
        public static final int ssdk_shortmessage=2131427388;
        public static final int ssdk_sina_client_inavailable=2131427376;
        public static final int ssdk_sinaweibo=2131427377;
        public static final int ssdk_sohumicroblog=2131427389;
        public static final int ssdk_sohusuishenkan=2131427390;
        public static final int ssdk_tencentweibo=2131427378;
        public static final int ssdk_tumblr=2131427401;
        public static final int ssdk_twitter=2131427384;
        public static final int ssdk_use_login_button=2131427433;
        public static final int ssdk_vkontakte=2131427403;
        public static final int ssdk_website=2131427361;
        public static final int ssdk_wechat=2131427380;
        public static final int ssdk_wechat_client_inavailable=2131427363;
        public static final int ssdk_wechatfavorite=2131427382;
        public static final int ssdk_wechatmoments=2131427381;
        public static final int ssdk_weibo_oauth_regiseter=2131427360;
        public static final int ssdk_weibo_upload_content=2131427362;
        public static final int ssdk_whatsapp=2131427412;
        public static final int ssdk_whatsapp_client_inavailable=2131427372;
        public static final int ssdk_yixin=2131427405;
        public static final int ssdk_yixin_client_inavailable=2131427368;
        public static final int ssdk_yixinmoments=2131427406;
        public static final int ssdk_youdao=2131427393;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131492871;
        public static final int AppTheme = 2131492872;
    }
}
