/*
 * Holds one row of a painting listing: fifteen fields that also appear in PaintingDetail, plus
 * rownum. All sixteen are String, with accessors that store and return values as given. The class
 * implements Serializable, so an instance can be written with ObjectOutputStream. Because every
 * field is a String, the whole object graph serializes without needing further types.
 */
package net.quamebex.teenagers.net.result;

import java.io.Serializable;

/**
 * 生成的查询的数据实体
 */
public class PaintingList implements Serializable {

    /**
     * No serialVersionUID is declared, so the JVM derives one from the shape of the class. Adding,
     * removing or renaming a field changes that value, and bytes written before the change then
     * fail to read back with InvalidClassException.
     */
    private String cn_id;
    private String comment_count;   //评论数
    private String ct_title;        //标题
    private String ct_id;           //id
    private String editor_name;     //编辑人
    private String type_id;

    /**
     * rownum is carried as text; using it as a number requires Integer.parseInt, which throws
     * NumberFormatException on null. Sorting the strings directly puts "10" before "2".
     */
    private String rownum;          //序号

    private String author;          //作者
    private String title_img;       //图片
    private String like_count;      //喜欢数
    /**
     * clicks and like_count are text, so summing them over a list requires parsing each one. A
     * single null entry makes Integer.parseInt throw and stops the whole sum unless it is guarded.
     */
    private String clicks;          //浏览数
    private String release_time;    //发布时间
    private String ct_desc;         //描述
    private String ct_subtitle;     //子标题

    private String is_blod;
    private String source;          //来源


    public void setCn_id(String cn_id) {
        this.cn_id = cn_id;
    }

    public String getCn_id() {

        return cn_id;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCt_title() {
        return ct_title;
    }

    public void setCt_title(String ct_title) {
        this.ct_title = ct_title;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getEditor_name() {
        return editor_name;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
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


    public String getCt_desc() {
        return ct_desc;
    }

    public void setCt_desc(String ct_desc) {
        this.ct_desc = ct_desc;
    }

    public String getCt_subtitle() {
        return ct_subtitle;
    }

    public void setCt_subtitle(String ct_subtitle) {
        this.ct_subtitle = ct_subtitle;
    }

    public String getIs_blod() {
        return is_blod;
    }

    public void setIs_blod(String is_blod) {
        this.is_blod = is_blod;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
