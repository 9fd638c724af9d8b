/*
 * Holds one painting record as 28 String fields behind unchecked get/set pairs; setters overwrite
 * the stored reference and getters hand it back unchanged. No constructor is declared, so the
 * implicit no-argument one leaves every field null until set. The fields are identical in name and
 * order to ContentArticleDetail, yet the two types are unrelated. An instance of one cannot be
 * passed where the other is expected, so values must be copied field by field. PaintingList
 * carries fifteen of these fields plus a row number.
 */
package net.quamebex.teenagers.net.result;

/**
 * equals and hashCode are inherited from Object, so two instances holding the same values are
 * still unequal and count as distinct keys in a HashSet or HashMap.
 */
public class PaintingDetail {
    private String ct_tpl_id;
    private String ct_id;
    /**
     * release_status and audit_status accept any string, null included. Nothing here limits them
     * to a known set, so code reading them must handle values it does not recognize.
     */
    private String release_status;
    private String editor_name;
    private String is_delete;
    private String is_index;
    private String cn_id;
    private String author;
    private String clicks;
    /**
     * auditor_id and auditor_name, like editor_id and editor_name, are set independently, so
     * nothing keeps an id and its name in step; setting one leaves the other as it was.
     */
    private String auditor_id;
    private String comment_count;
    private String ct_subtitle;
    private String keywords;
    private String ct_title;
    private String is_blod;
    private String type_id;
    private String content;
    private String source;
    private String auditor_name;
    private String title_img;
    /**
     * like_count, clicks and comment_count are text, so adding one means parse, increment and
     * write back: "7" becomes 7, then 8, and is stored as "8". A null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException first.
     */
    private String like_count;
    private String is_top;
    private String create_time;
    /**
     * ct_sn is text too, so sorting by it compares characters: "10" sorts before "9" unless the
     * values are parsed to numbers first.
     */
    private String ct_sn;
    private String editor_id;
    private String audit_status;
    private String release_time;
    private String ct_desc;

    public String getCt_tpl_id() {
        return ct_tpl_id;
    }

    public void setCt_tpl_id(String ct_tpl_id) {
        this.ct_tpl_id = ct_tpl_id;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getRelease_status() {
        return release_status;
    }

    public void setRelease_status(String release_status) {
        this.release_status = release_status;
    }

    public String getEditor_name() {
        return editor_name;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getCn_id() {
        return cn_id;
    }

    public void setCn_id(String cn_id) {
        this.cn_id = cn_id;
    }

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

    public String getAuditor_id() {
        return auditor_id;
    }

    public void setAuditor_id(String auditor_id) {
        this.auditor_id = auditor_id;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCt_subtitle() {
        return ct_subtitle;
    }

    public void setCt_subtitle(String ct_subtitle) {
        this.ct_subtitle = ct_subtitle;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCt_title() {
        return ct_title;
    }

    public void setCt_title(String ct_title) {
        this.ct_title = ct_title;
    }

    public String getIs_blod() {
        return is_blod;
    }

    public void setIs_blod(String is_blod) {
        this.is_blod = is_blod;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuditor_name() {
        return auditor_name;
    }

    public void setAuditor_name(String auditor_name) {
        this.auditor_name = auditor_name;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCt_sn() {
        return ct_sn;
    }

    public void setCt_sn(String ct_sn) {
        this.ct_sn = ct_sn;
    }

    public String getEditor_id() {
        return editor_id;
    }

    public void setEditor_id(String editor_id) {
        this.editor_id = editor_id;
    }

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getCt_desc() {
        return ct_desc;
    }

    public void setCt_desc(String ct_desc) {
        this.ct_desc = ct_desc;
    }
}
