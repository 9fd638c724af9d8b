package net.quamebex.teenagers.bean;

/**
 * One New Year wish of the user (paginate list items). like_count is "1" once the wish has been
 * marked as come true.
 */
public class HopeInfo {
    private String msg_id;
    private String msg_title;
    private String content;
    private String like_count;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
}
