package net.quamebex.teenagers.bean;

/**
 * The logged-in user. TeenagersApp keeps it in SharedPreferences (appToken, user_id and user_name
 * Base64-encoded, account as plain text) and builds a new one on every getUserInfo(). LoginActivity
 * and BindMailboxActivity fill it from the login reply data {appToken, user_id, user_name} plus the
 * account that was typed.
 */
public class UserInfo {
    private String appToken;
    private String user_id;
    private String user_name;
    private String account;

    public UserInfo() {
    }

    public UserInfo(String appToken, String user_id, String user_name, String account) {
        this.appToken = appToken;
        this.user_id = user_id;
        this.user_name = user_name;
        this.account = account;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
