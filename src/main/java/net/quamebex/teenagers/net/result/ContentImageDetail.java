/*
 * Holds one image record as eleven String fields behind setters and getters that check nothing, so
 * every field is null until set. Besides the path and save/source-name fields it shares with
 * ContentAudioDetail, it adds like and comment counters, an image id and sn.
 */
package net.quamebex.teenagers.net.result;

public class ContentImageDetail {
    /**
     * like_count and comment_count are numbers carried as strings. Integer.parseInt("3") gives 3,
     * and a missing (null) value throws NumberFormatException rather than yielding 0.
     */
    private String like_count;
    private String comment_count;
    /**
     * sn is text, so ordering images by it is character order: "2" comes after "10" unless both
     * are parsed as numbers first.
     */
    private String sn;
    private String ct_id;
    private String src_name;
    private String save_id;
    private String path;
    private String image_desc;
    private String create_time;
    private String save_name;
    private String image_id;

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCt_id() {
        return ct_id;
    }

    public void setCt_id(String ct_id) {
        this.ct_id = ct_id;
    }

    public String getSrc_name() {
        return src_name;
    }

    public void setSrc_name(String src_name) {
        this.src_name = src_name;
    }

    public String getSave_id() {
        return save_id;
    }

    public void setSave_id(String save_id) {
        this.save_id = save_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage_desc() {
        return image_desc;
    }

    public void setImage_desc(String image_desc) {
        this.image_desc = image_desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSave_name() {
        return save_name;
    }

    public void setSave_name(String save_name) {
        this.save_name = save_name;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
