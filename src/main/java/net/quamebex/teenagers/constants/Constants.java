/*
 * Holds app-wide constants: update-mode flags, a default item size, festival ordinal ids, board
 * ids and two update page addresses.
 */
package net.quamebex.teenagers.constants;

public class Constants {

    /**
     * FORCE_UPDATE is "0" and NOT_FORCE_UPDATE is "1". A server flag must be compared against
     * these strings, not read as a boolean where 1 means true.
     */
    public static final String FORCE_UPDATE = "0";//强制更新

    public static final String NOT_FORCE_UPDATE = "1";// 不强制更新

    /**
     * ItemSize默认值
     */
    public static final int ITEM_SIZE = 3;
    /**
     * 新年开头Leave的id
     */
    public static final String NEW_YEAR = "0";

    public static final String SPRING_FESTIVAL = "1";

    public static final String LANTERN_FESTIVAL = "2";

    public static final String STUBBORNINE_FESTIVAL = "3";

    public static final String CHINGMING_FESTIVAL = "4";

    public static final String DRAGONBOAT_FESTIVAL = "5";

    public static final String CHILDREN_FESTIVAL = "6";

    public static final String MIDAUTUMN_FESTIVAL = "7";

    public static final String NATIONAL_FESTIVAL = "8";


    public static final String NEW_YEAR_BOARD_ID = "23";//新年板块DSID
    public static final String APP_UPDATE_URL = "http://203.0.113.20:8180/mobileH5/appDownload.html";//app更新

    public static final String APP_UPDATE_LOGO = "http://203.0.113.20:31500/portal/webpage/app/images/TeenagersPalaceLogo.png";//app更新

    public static final String OPINION_BOARD_ID = "35";//意见反馈 所有的DSID
}
