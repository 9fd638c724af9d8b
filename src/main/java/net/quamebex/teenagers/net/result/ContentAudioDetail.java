/*
 * Holds one audio record as nine String fields with accessors that store and return values
 * unchanged; all start null and none is validated. It shares ct_id and create_time by name with
 * ContentArticleDetail, and path, save_id, save_name and src_name with ContentImageDetail.
 */
package net.quamebex.teenagers.net.result;

public class ContentAudioDetail {
    private String audio_desc;
    private String audio_id;
    private String create_time;
    private String ct_id;
    /**
     * downloads is a count kept as text, so Integer.parseInt is needed before any arithmetic, and
     * it throws NumberFormatException on null or empty input.
     */
    private String downloads;
    private String path;
    private String save_id;
    private String save_name;
    private String src_name;

    public String getAudio_desc() {
        return audio_desc;
    }

    public void setAudio_desc(String audio_desc) {
        this.audio_desc = audio_desc;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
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

    /**
     * Returns the path exactly as set; nothing here joins it with a base or checks that it exists.
     */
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

    public String getSrc_name() {
        return src_name;
    }

    public void setSrc_name(String src_name) {
        this.src_name = src_name;
    }
}
