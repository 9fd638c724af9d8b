package net.quamebex.teenagers.constants;

/**
 * 网络请求常量
 */
public class RequestConstants {
    /**
     * 版本更新
     */
    public static final String UPDATE_VERSION = "88";

}
