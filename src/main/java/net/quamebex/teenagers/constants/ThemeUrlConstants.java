/*
 * Lists fixed web addresses for theme sections. Each is a complete absolute URL with no shared
 * prefix, so changing a host means editing every entry that uses it. The first two use the same
 * host as ADMIN_MAIN_IP in UrlConstants but are not built from it, so a change to that prefix does
 * not reach them.
 */
package net.quamebex.teenagers.constants;

public class ThemeUrlConstants {
    /**
     * 希望之光
     */
    public static final String WEBURL_XGHG = "http://203.0.113.10/info/cn/564";
    /**
     * 主题专栏
     */
    public static final String WEBURL_XLY = "http://203.0.113.10/info/cn/807";
    /**
     * 瀛洲校晶
     */
    public static final String WEBURL_YLXJ = "http://www.youth-site.example/FXJ/index.asp";
    /**
     * 连环画
     */
    public static final String WEBURL_TTDS = "http://www.youth-site.example/tietu/index.asp";
    /**
     * 我眼中的城市风景
     */
    public static final String WEBURL_WMCS = "http://www.youth-site.example/City/index.asp";
    /**
     * 我眼中的五四运动
     */
    public static final String WEBURL_WMDWSJ = "http://www.youth-site.example/wusi/index.asp";
    /**
     * 我眼中的中国梦
     */
    public static final String WEBURL_ZGM = "http://www.youth-site.example/mychidream/index.asp";
    /**
     * 向国旗敬队礼
     */
    public static final String WEBURL_HSSFQX = "http://www.youth-site.example/sfqx/jz.asp";
    /**
     * 学讲座
     */
    public static final String WEBURL_LEARN_TO_GOOD = "http://fz.wenming.cn/zthd/2015mdsn/";
    /**
     * 听寻雪洞
     */
    public static final String WEBURL_TXXD = "http://fz.wenming.cn/zthd/2014txxd/";
}
