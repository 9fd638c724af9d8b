package net.quamebex.teenagers.fragment.bean;

import java.io.Serializable;

/**
 * A comment under a dance experience post (list dsid 27 / paginate items). The lists travel back
 * in a Serializable extra. isMore marks the extra "more" row the screens append; it is not part
 * of the reply.
 */
public class CommentsInfo implements Serializable {
    private String user_name;
    private String user_img;
    private String create_time;
    private String msg_title;
    private boolean isMore;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }
}
