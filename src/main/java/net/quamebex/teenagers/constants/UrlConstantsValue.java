package net.quamebex.teenagers.constants;

/**
 * 链接的值
 * ------ 正式的服务器参数
 */
public class UrlConstantsValue {
    /**
     * 新年
     */
    public static final String PARAS_FESTIVAL_NEWYEAR = "767";//23
    /**
     * 春节
     */
    public static final String PARAS_FESTIVAL_SPRING = "768";//24
    /**
     * 元宵节
     */
    public static final String PARAS_FESTIVAL_LANTERN = "776";//25
    /**
     * 清明节
     */
    public static final String PARAS_FESTIVAL_CHINGMING = "778";//27
    /**
     * 倔强节
     */
    public static final String PARAS_FESTIVAL_STUBBORNINE = "777";//26
    /**
     * 青年节
     */
    public static final String PARAS_FESTIVAL_YOUTH_DAY = "779";//28
    /**
     * 儿童节
     */
    public static final String PARAS_FESTIVAL_CHILDREN = "780";//29
    /**
     * 端午节
     */
    public static final String PARAS_FESTIVAL_DRAGONBOAT = "781";//30
    /**
     * 中秋节
     */
    public static final String PARAS_FESTIVAL_MIDAUTUMN = "783";//32
    /**
     * 国庆节
     */
    public static final String PARAS_FESTIVAL_NOTIONAL = "784";//33
}
