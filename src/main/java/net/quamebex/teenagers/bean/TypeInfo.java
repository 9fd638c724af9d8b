/*
 * Serializable bean for one category or type record: many server-shaped String fields plus three
 * boolean UI flags, all read and written directly through getters and setters.
 */
package net.quamebex.teenagers.bean;

import java.io.Serializable;

/**
 * Fields are only Strings and booleans, so the whole object serializes with Java serialization.
 */
public class TypeInfo implements Serializable {
    private String author;
    /**
     * downloads and clicks are counts held as text; callers parse them and handle null.
     */
    private String downloads;
    private String clicks;
    private String cn_desc;
    private String cn_id;
    private String cn_name;
    private String cn_status;
    private String cn_tpl_id;
    private String cn_type;
    private String create_time;
    /**
     * Stored as a String like the other numeric-looking fields.
     */
    private String ct_check_times;
    private String ct_tpl_id;
    private String is_delete;
    private String logo_img;
    /**
     * parent_id, tree_level and tree_sn are stored as given; no tree building or ordering happens
     * in this class.
     */
    private String parent_id;
    private String path;
    private String site_id;
    private String temp;
    private String tree_level;
    private String tree_sn;
    private String year;
    /**
     * These flags are not set by any code here; each starts false and changes only through its
     * setter.
     */
    private boolean isMore;
    private boolean hasNoneDate;
    private boolean isNotFirstExpanded;//不是根目录，且选中

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public boolean isHasNoneDate() {
        return hasNoneDate;
    }

    public void setHasNoneDate(boolean hasNoneDate) {
        this.hasNoneDate = hasNoneDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getCn_desc() {
        return cn_desc;
    }

    public void setCn_desc(String cn_desc) {
        this.cn_desc = cn_desc;
    }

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

    public String getCn_status() {
        return cn_status;
    }

    public void setCn_status(String cn_status) {
        this.cn_status = cn_status;
    }

    public String getCn_tpl_id() {
        return cn_tpl_id;
    }

    public void setCn_tpl_id(String cn_tpl_id) {
        this.cn_tpl_id = cn_tpl_id;
    }

    public String getCn_type() {
        return cn_type;
    }

    public void setCn_type(String cn_type) {
        this.cn_type = cn_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCt_check_times() {
        return ct_check_times;
    }

    public void setCt_check_times(String ct_check_times) {
        this.ct_check_times = ct_check_times;
    }

    public String getCt_tpl_id() {
        return ct_tpl_id;
    }

    public void setCt_tpl_id(String ct_tpl_id) {
        this.ct_tpl_id = ct_tpl_id;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTree_level() {
        return tree_level;
    }

    public void setTree_level(String tree_level) {
        this.tree_level = tree_level;
    }

    public String getTree_sn() {
        return tree_sn;
    }

    public void setTree_sn(String tree_sn) {
        this.tree_sn = tree_sn;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Plain accessor pair; the setter parameter drops the is prefix of the field.
     */
    public boolean isNotFirstExpanded() {
        return isNotFirstExpanded;
    }

    public void setNotFirstExpanded(boolean notFirstExpanded) {
        isNotFirstExpanded = notFirstExpanded;
    }
}
