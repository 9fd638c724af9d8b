/*
 * Gathers shared request values: article type codes, board and list ids, page sizes and festival
 * ids. Almost all are static final strings rather than numbers, so callers compare and send them
 * as text. FESTIVAL_PAGESIZE and LEFTMENU_PERSONALINFO are ints. appreciateIsThumb is the one
 * mutable member and acts as process-wide state.
 */
package net.quamebex.teenagers.constants;

public class ConstantValues {
    /**
     * 首次进入ll_content的position值
     */
    public static final int LEFTMENU_PERSONALINFO = 0;

    /**
     * 导读分类dsid
     */
    public static final String BASE_MESSAGE = "98";

    /**
     * Not final, so any class can overwrite it and every later reader sees the new value. It
     * starts as "0", and nothing here resets it.
     */
    public static String appreciateIsThumb = "0";// 判断是否点过赞

    /**
     * The list, comment and profit page sizes are decimal strings (10, 2 and 5), unlike the int
     * FESTIVAL_PAGESIZE, so each must be used in the form it is declared.
     */
    public static final String DANCE_LIST_PAGESIZE = "10";

    public static final String DANCE_COMMENT_PAGESIZE = "2";

    public static final String DANCE_PROFIT_PAGESIZE = "5";
    /**
     * 公益
     */
    public static final String DANCE_PROFIT_LEAVEID = "9";

    /**
     * 文章类型 普通文章
     */
    public static final String NORMAL_ARTICLE_TYPE = "1";

    /**
     * 文章类型 图片列表
     */
    public static final String PICTURE_ARTICLE_TYPE = "3";

    /**
     * 文章类型 视频列表
     */
    public static final String VIDEO_ARTICLE_TYPE = "5";

    /**
     * 文章类型 音频列表
     */
    public static final String AUDIO_ARTICLE_TYPE = "6";

    /**
     * 文章类型  链接网址
     */
    public static final String LINK_ARTICLE_TYPE = "7";

    /**
     * 文章类型  视频动画
     */
    public static final String FLASH_ARTICLE_TYPE = "10";

    /**
     * 插件表 tabs 里 少年国情文化 文件绑定的曲目ID
     */
    public static final String PARASID_LIST_ORIGIN_NATION = "1901";

    /**
     * 插件表 tabs 里 我的风采 文化绑定的曲目ID
     */
    public static final String PARASID_LIST_CUSTOM_NATION = "555";

    /**
     * 几个节日请求时的pagesize
     */
    public static final int FESTIVAL_PAGESIZE = 10;

    /**
     * 新年的请求值
     */
    public static final String FESTIVALE_LEAVEID_NEWYEARSDAY = "23";
    /**
     * 新年的请求值
     */
    public static final String FESTIVALE_NEW_YEAR_LEAVE = "2";
    /**
     * 春节的请求值
     */
    public static final String FESTIVALE_LEAVEID_SPRING = "24";

    /**
     * 元宵节的请求值
     */
    public static final String FESTIVALE_LEAVEID_LANTERN = "25";

    /**
     * 清明节的请求值
     */
    public static final String FESTIVALE_LEAVEID_CHINGMING = "27";

    /**
     * 倔强节的请求值
     */
    public static final String FESTIVALE_LEAVEID_STUBBORNINE = "26";

    /**
     * 青年节的请求值
     */
    public static final String FESTIVALE_LEAVEID_YOUTH = "28";

    /**
     * 儿童节的请求值
     */
    public static final String FESTIVALE_LEAVEID_CHILDREN = "29";

    /**
     * 端午节的请求值
     */
    public static final String FESTIVALE_LEAVEID_DRAGONBOAT = "30";

    /**
     * 中秋节的请求值
     */
    public static final String FESTIVALE_LEAVEID_MIDAUTUMN = "32";

    /**
     * 国庆节的请求值
     */
    public static final String FESTIVALE_LEAVEID_NATIONAL = "33";


}
