/*
 * Builds endpoint addresses for the festival, message board, profile, comment and upload requests.
 * Each one appends a path to a single host prefix when the class is initialised. Several resolve
 * to the same address: LEAVE_MESSAGE_URL, PAGE_URL and GET_WEBSITE_LIST all end in paginate. Each
 * is a separate constant, so editing one does not change the others.
 */
package net.quamebex.teenagers.constants;

public class FestivalApi {

    /**
     * The prefix ends with a slash, so each path below is appended without a leading one.
     * FILE_UPLOAD_URL is written out in full because it uses a different port.
     */
    private static final String ADMIN_MAIN_IP = "http://203.0.113.10:80/";

    /**
     * 留言板请求DSID
     */
    public static final String LEAVEMESSAGE_URL = ADMIN_MAIN_IP + "msg/msgBoard";
    /**
     * 节日请求连接
     */
    public static final String URL_FESTIVAL_ORIGIN_SPRING = ADMIN_MAIN_IP +"map";
    /**
     * 点赞
     */
    public static final String GIVE_THUMB_URL = ADMIN_MAIN_IP + "info/clickLike/";
    /**
     * 获取留言板的地址
     */
    public static final String LEAVE_MESSAGE_URL = ADMIN_MAIN_IP +"paginate";
    /**
     * 提交意见反馈
     *
     */
    public static final String SUBMIT_MESSAGE = ADMIN_MAIN_IP +"msg/msgBoardMobile";
    /**
     * 已读
     *
     */
    public static final String READ_MESSAGE_URL = ADMIN_MAIN_IP +"user/clearTag";

    /**
     * 请求活动的分页
     */
    public static final String PAGE_URL = ADMIN_MAIN_IP +"paginate";
    /**
     * 获取地址
     */
    public static final String CITY_URL = ADMIN_MAIN_IP +"user/registerCity";

    /**
     * 请求栏目列表
     */
    public static final String LIST_URL = ADMIN_MAIN_IP +"list";

    /**
     * Resolves to the same map address as URL_FESTIVAL_ORIGIN_SPRING.
     */
    public static final String OBJECT_URL = ADMIN_MAIN_IP +"map";
    /**
     *文件上传
     */
    public static final String FILE_UPLOAD_URL = "http://203.0.113.10:31400/fileService/upload/fileUpload";
    /**
     * 更新头像的路径
     */
    public static final String MODIFY_USERIMG_URL = ADMIN_MAIN_IP +"contribution/modifyUserImg";
    /**
     * 修改密码链接
     */
    public static final String MODIFY_PASSWORD_URL = ADMIN_MAIN_IP +"user/infoModifyPwd";

    /**
    * 保存用户信息
    */
    public static final String SAVE_USERINFO_URL = ADMIN_MAIN_IP + "user/updateInfo";
    /**
     * 互动评论
     */
    public static final String COMMENT_URL = ADMIN_MAIN_IP + "msg/comment";
    /**
    * 获取活动列表
    * */
    public static final String GET_WEBSITE_LIST = ADMIN_MAIN_IP + "paginate";
    /**
     * 多选活动留言点赞
    * */
    public static final String GIVE_MULTI_THUMB_URL = ADMIN_MAIN_IP + "info/multiClickLike/";

}
