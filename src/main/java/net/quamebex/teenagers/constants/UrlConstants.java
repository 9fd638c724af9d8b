/*
 * Defines endpoint addresses for login, registration, verification, paging, file transfer and test
 * features. Most are built by concatenating a path onto ADMIN_MAIN_IP at class initialisation.
 * Some end in a slash or an open query and are completed by appending a value. For example,
 * CLICK_TEST plus "5" gives ADMIN_MAIN_IP followed by "map?cacheable=false&dsid=104&paras=2:5".
 * The upload and download addresses are literal strings, not built from ADMIN_MAIN_FILE_IP, so
 * changing that constant does not move them.
 */
package net.quamebex.teenagers.constants;

/**
 * 网络请求类
 */
public class UrlConstants {

    /**
     * Public, unlike FestivalApi's private prefix of the same value. They are separate constants,
     * so editing one leaves the other unchanged.
     */
    public static final String ADMIN_MAIN_IP = "http://203.0.113.10:80/";

    /**
     * 文件服务器地址
     */
    public static final String ADMIN_MAIN_FILE_IP = "http://203.0.113.10:31400/fileService/";

    /**
     * 获取短信验证码
     */
    public static final String MESSAGE_CODE = ADMIN_MAIN_IP + "smgp/sendSmg";

    /**
     * 节日请求连接
     */
    public static final String URL_FESTIVAL_ORIGIN_SPRING = ADMIN_MAIN_IP + "map";
    /**
     * 提交意见反馈
     */
    public static final String SUBMIT_MESSAGE = ADMIN_MAIN_IP + "msg/msgBoardMobile";
    /**
     * 获取安全三问
     */
    public static final String SECURITY_QUESTION = ADMIN_MAIN_IP + "user/appQuestionVerify";

    /**
     * 用户注册
     */
    public static final String USERREGISTER = ADMIN_MAIN_IP + "user/appRegisterByMobile";
    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD = ADMIN_MAIN_IP + "user/modifyPwd";
    /**
     * 手机验证
     */
    public static final String MOBILE_VERIFY = ADMIN_MAIN_IP + "user/appMobileVerify";
    /**
     * 对留言板里的内容点赞
     */
    public static final String DO_LIKE_MESSAGE = ADMIN_MAIN_IP + "msg/msgLike/";//消息ID

    /**
     * 请求活动的分页
     */
    public static final String PAGE_URL = ADMIN_MAIN_IP + "paginate";

    /**
     * 登陆
     */
    public static final String LOGIN_URL = ADMIN_MAIN_IP + "user/login";

    /**
     * 退出登录
     */
    public static final String URL_LOGOUT = ADMIN_MAIN_IP + "user/logout";
    /**
     * 请求栏目列表
     */
    public static final String LIST_URL = ADMIN_MAIN_IP + "list";

    /**
     * Same map address as URL_FESTIVAL_ORIGIN_SPRING above. Both are built on the same prefix.
     */
    public static final String OBJECT_URL = ADMIN_MAIN_IP + "map";
    /**
     * 文件上传
     */
    public static final String UPLOAD_FILE = "http://203.0.113.10:31400/fileService/upload/fileUpload";

    /**
     * 文件下载
     */
    public static final String DOWNLOAD_FILE_URL = "http://203.0.113.10:31400/fileService/download/fileDownload";

    /**
     * 获取验证码
     */
    public static final String ACTIVITIONCODE = ADMIN_MAIN_IP + "imgCode";

    /**
     * 提交验证码
     */
    public static final String COMMITACTIVITIONCODE = ADMIN_MAIN_IP + "userCheckIn.jsp";

    /**
     * 页面浏览点击量
     */
    public static final String CLICK_PAGER = ADMIN_MAIN_IP + "info/browse/";


    /**
     * 心理测试详情
     */
    public static final String SOUL_TEST_DETAIL = ADMIN_MAIN_IP + "mobileH5/soulTest.jsp";

    /**
     * 心理测试详情点击量
     */
    public static final String CLICK_TEST = ADMIN_MAIN_IP + "map?cacheable=false&dsid=104&paras=2:";
    /**
     * 提交意见反馈
     */
    public static final String SUBMIT_OPION_FEEKBACK = ADMIN_MAIN_IP + "msg/msgBoard";

    /**
     * 心里测试点击量
     */
    public static final String CLICK_SOUL_PAGER = ADMIN_MAIN_IP + "question/getPsyTestClicks/";
    /**
     * 获取认证邮箱
     */
    public static final String CONFIRM_EMAIL = ADMIN_MAIN_IP + "user/appSafeVerifyAccount";
    /**
     * 用户校验手机号
     */
    public static final String CONFIRM_PHONE = ADMIN_MAIN_IP + "user/safeVerifyAccount";
    /**
     * 用户答案验证
     */
    public static final String GET_ANDSER = ADMIN_MAIN_IP + "question/getAnswer";

    /**
     * 分享视频
     */
    public static final String SHARE_VIDEO = ADMIN_MAIN_IP + "contribution/newCB";
}
