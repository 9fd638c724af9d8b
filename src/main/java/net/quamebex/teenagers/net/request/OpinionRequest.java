package net.quamebex.teenagers.net.request;

/**
 * User feedback, posted as a message on the feedback board.
 * Request parameters: MapUtils.convertBean turns the fields into form fields, so the field
 * names are the names the server reads.
 */
public class OpinionRequest {
    private String board_id;
    private String msg_title;
    private String user_id;
    private String user_name;

    public String getBoard_id() {
        return board_id;
    }

    public void setBoard_id(String board_id) {
        this.board_id = board_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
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
}
