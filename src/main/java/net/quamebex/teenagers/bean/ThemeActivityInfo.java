/*
 * Plain data holder with three String fields and matching getters and setters, with no logic or
 * checks.
 */
package net.quamebex.teenagers.bean;

public class ThemeActivityInfo {

    private String cn_id;
    private String cn_name;
    private String logo_img;

    public String getCn_id() {
        return cn_id;
    }

    public void setCn_id(String cn_id) {
        this.cn_id = cn_id;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }
}
