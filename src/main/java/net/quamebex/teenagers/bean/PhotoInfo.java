/*
 * Serializable data holder for one article image record: ten String fields with plain getters and
 * setters.
 */
package net.quamebex.teenagers.bean;

import java.io.Serializable;

/**
 * 文章图片集
 */
public class PhotoInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -6225805218163757181L;
    /**
     * Every field is a String, including the time and the flag-like is_move; no conversion happens
     * here.
     */
    private String create_time;
    private String ct_id;
    private String image_desc;
    private String image_id;
    /**
     * Flag-like value kept as text; callers compare strings rather than test a boolean.
     */
    private String is_move;
    /**
     * Stored as given; this class neither resolves nor validates the path.
     */
    private String path;
    private String save_id;
    private String save_name;
    private String sn;
    private String src_name;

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

    public String getImage_desc() {
        return image_desc;
    }

    public void setImage_desc(String image_desc) {
        this.image_desc = image_desc;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getIs_move() {
        return is_move;
    }

    public void setIs_move(String is_move) {
        this.is_move = is_move;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
