/*
 * Plain data holder for one flash article record: String fields with getters and setters, no
 * validation or logic.
 */
package net.quamebex.teenagers.bean;

/**
 * 小文章集
 */
public class FlashArticleInfo {

    private String ct_title;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String create_time;
    private String ct_id;
    /**
     * A count held as a String, so callers parse it themselves.
     */
    private String downloads;
    private String flash_desc;
    private String flash_id;
    private String flash_url;
    private String save_id;
    private String save_name;
    private String sn;
    private String src_name;

    public String getCt_title() {
        return ct_title;
    }

    public void setCt_title(String ct_title) {
        this.ct_title = ct_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getFlash_desc() {
        return flash_desc;
    }

    public void setFlash_desc(String flash_desc) {
        this.flash_desc = flash_desc;
    }

    public String getFlash_id() {
        return flash_id;
    }

    public void setFlash_id(String flash_id) {
        this.flash_id = flash_id;
    }

    public String getFlash_url() {
        return flash_url;
    }

    public void setFlash_url(String flash_url) {
        this.flash_url = flash_url;
    }

    public String getSave_id() {
        return save_id;
    }

    public void setSave_id(String save_id) {
        this.save_id = save_id;
    }

    public String getSave_name() {
        return save_name;
    }

    public void setSave_name(String save_name) {
        this.save_name = save_name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSrc_name() {
        return src_name;
    }

    public void setSrc_name(String src_name) {
        this.src_name = src_name;
    }
}
