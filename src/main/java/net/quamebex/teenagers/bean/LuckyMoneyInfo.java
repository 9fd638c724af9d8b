package net.quamebex.teenagers.bean;

/**
 * A message-board post: read from the red-packet lists and posted to /msg/msgBoard by
 * DancingProfitLeaveActivity. Its fields become the form fields through MapUtils.convertBean, so
 * their names are the server's keys.
 */
public class LuckyMoneyInfo {
    private String user_id;
    private String user_name;
    private String msg_title;
    private String board_id;
    private String content;
    private String parent_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
