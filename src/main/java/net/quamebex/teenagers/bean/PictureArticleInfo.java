/*
 * A plain data holder: eight String fields, each read and replaced through its getter and setter
 * with no parsing or checks, so unset fields stay null.
 */
package net.quamebex.teenagers.bean;

/**
 * One picture of a picture article (list dsid 44): image path and caption, with the article's
 * title and author.
 */
public class PictureArticleInfo {
    /**
     * The image location as given; it is not resolved or checked here.
     */
    private String path;
    /**
     * Every object carries the article fields beside its own picture fields, so only equal values
     * tie together the pictures of one article.
     */
    private String ct_id;
    private String ct_title;
    private String create_time;
    private String editor_name;
    private String editor_id;
    private String image_desc;
    /**
     * Held as text like the other fields, so counting or comparing it needs parsing first.
     */
    private String like_count;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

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

    public String getEditor_name() {
        return editor_name;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public String getEditor_id() {
        return editor_id;
    }

    public void setEditor_id(String editor_id) {
        this.editor_id = editor_id;
    }

    public String getImage_desc() {
        return image_desc;
    }

    public void setImage_desc(String image_desc) {
        this.image_desc = image_desc;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
}
