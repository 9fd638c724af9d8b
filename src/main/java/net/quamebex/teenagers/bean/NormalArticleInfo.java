/*
 * A plain data holder: eight String fields, each read and replaced as is through its getter and
 * setter, with no parsing or checks, so every field is null until it is set.
 */
package net.quamebex.teenagers.bean;

/**
 * A plain article (map dsid 8, or the items of list dsid 8): title, HTML body and author.
 */
public class NormalArticleInfo {
    private String ct_title;
    /**
     * Kept as text; a caller that needs a number must parse it.
     */
    private String clicks;
    /**
     * release_time and create_time are separate unparsed strings; nothing here relates or orders
     * them.
     */
    private String release_time;
    /**
     * Stored exactly as given; any HTML is left to whatever displays it.
     */
    private String content;
    private String title_img;
    private String create_time;
    /**
     * The name and the id are set independently, so nothing here keeps them matching.
     */
    private String editor_name;
    private String editor_id;

    public String getCt_title() {
        return ct_title;
    }

    public void setCt_title(String ct_title) {
        this.ct_title = ct_title;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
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
}
