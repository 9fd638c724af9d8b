/*
 * Plain data holder for a link record with five String fields and matching getters and setters.
 */
package net.quamebex.teenagers.bean;

/**
 * Not Serializable, unlike some sibling beans.
 */
public class LinkArticleInfo {

    private String ct_id;
    private String link_id;
    private String link_logo;
    /**
     * link_target is stored as the raw String; nothing here checks or interprets its value.
     */
    private String link_target;
    private String link_url;

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getLink_logo() {
        return link_logo;
    }

    public void setLink_logo(String link_logo) {
        this.link_logo = link_logo;
    }

    public String getLink_target() {
        return link_target;
    }

    public void setLink_target(String link_target) {
        this.link_target = link_target;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
