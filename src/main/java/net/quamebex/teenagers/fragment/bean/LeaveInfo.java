/*
 * Plain holder for one message entry. Both message-board adapters show user_name and msg_title,
 * and LeaveMessageAdapter also passes user_img to ImageUtils.loadImage for the row's head image.
 */
package net.quamebex.teenagers.fragment.bean;

/**
 * One festival message-board entry (paginate dsid 40 list items).
 */
public class LeaveInfo {
    private String user_name;
    /**
     * Image address given to ImageUtils.loadImage in LeaveMessageAdapter.
     */
    private String user_img;
    private String msg_title;
    private String content;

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
}
