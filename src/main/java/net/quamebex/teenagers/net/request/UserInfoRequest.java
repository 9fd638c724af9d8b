package net.quamebex.teenagers.net.request;

/**
 * The user fields sent with a like (/info/clickLike/{id}).
 * Request parameters: MapUtils.convertBean turns the fields into form fields, so the field
 * names are the names the server reads.
 */
public class UserInfoRequest {
    private String csrfToken;
    private String user_id;
    private String user_name;

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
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
