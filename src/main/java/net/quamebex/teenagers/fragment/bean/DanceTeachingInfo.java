/*
 * Holds one dance-teaching article record as plain string fields, each with a getter and a setter
 * that store and return the value unchanged. No conversion, defaulting or validation happens here,
 * so counts, flags and times stay text and every field is null until set. The class does not
 * implement Serializable, so it cannot be written out with Java serialization as it stands.
 */
package net.quamebex.teenagers.fragment.bean;

/**
 * A mutable bean with a no-argument default constructor; instances are filled field by field
 * through the setters.
 */
public class DanceTeachingInfo {
    private String author;
    /**
     * The trailing underscore is part of the name and is repeated in getRownum_ and setRownum_, so
     * any name-based property matching must use it exactly.
     */
    private String rownum_;
    /**
     * Clicks, comment_count and like_count are kept as strings; callers must parse them before
     * doing arithmetic and handle null or non-numeric text.
     */
    private String clicks;
    private String comment_count;
    private String ct_desc;
    private String ct_id;
    private String ct_subtitle;
    private String ct_title;
    private String editor_name;
    /**
     * Kept as a string rather than a boolean, so callers must compare against whatever text the
     * source sends.
     */
    private String is_blod;
    private String like_count;
    /**
     * Stored exactly as received; no date parsing or format check is done here.
     */
    private String release_time;
    private String source;
    private String title_img;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCt_desc() {
        return ct_desc;
    }

    public void setCt_desc(String ct_desc) {
        this.ct_desc = ct_desc;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getCt_subtitle() {
        return ct_subtitle;
    }

    public void setCt_subtitle(String ct_subtitle) {
        this.ct_subtitle = ct_subtitle;
    }

    public String getCt_title() {
        return ct_title;
    }

    public void setCt_title(String ct_title) {
        this.ct_title = ct_title;
    }

    public String getEditor_name() {
        return editor_name;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public String getIs_blod() {
        return is_blod;
    }

    public void setIs_blod(String is_blod) {
        this.is_blod = is_blod;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getRownum_() {
        return rownum_;
    }

    public void setRownum_(String rownum_) {
        this.rownum_ = rownum_;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }
}
