/*
 * Data holder for one post. It is passed between screens as a Serializable extra, so each field is
 * a String or a boolean and serializes by default. Adding a field that is not Serializable would
 * make passing it as an extra fail.
 */
package net.quamebex.teenagers.fragment.bean;

import java.io.Serializable;

/**
 * A dance experience post (paginate list items, or map dsid 97 filled field by field by the
 * managers). It travels to ProfitDetailsActivity as the Serializable extra "profitDetails" and
 * back as "profitInfo". isLike is the screen's mark that the user has liked it.
 */
public class ProfitInfo implements Serializable {
    /**
     * Post id as text, the value that identifies this post in later calls.
     */
    private String msg_id;
    private String user_id;
    private String user_name;
    private String user_img;
    private String create_time;
    private String msg_title;
    /**
     * Counts are kept as the reply's text, not as numbers, so a caller must parse them before
     * adding to them and handle null or non-numeric values.
     */
    private String like_count;
    private String comment_count;
    /**
     * State, board id and reply date are carried as the text the server sent.
     */
    private String state;
    private String board_id;
    private String reply_date;
    /**
     * Not filled from the reply; it stays false until a screen sets it, and it survives the trip
     * between screens because it is part of the serialized form.
     */
    private boolean isLike;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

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

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getReply_date() {
        return reply_date;
    }

    public void setReply_date(String reply_date) {
        this.reply_date = reply_date;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }
}
