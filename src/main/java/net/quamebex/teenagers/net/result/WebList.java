/*
 * Holds one list entry as sixteen String fields with matching getters and setters; nothing is
 * validated, parsed or defaulted, so every value is whatever text was last set, or null.
 */
package net.quamebex.teenagers.net.result;

/**
 * Accessor names follow the field names literally, including the trailing underscore of rownum_,
 * which gives getRownum_ and setRownum_; keep each field and its pair of accessors in step when
 * renaming.
 */
public class WebList {
	private String author;
	/**
	 * Stored as text, like like_count and rownum_; callers that need a number must parse it
	 * themselves and handle null or non-numeric values.
	 */
	private String clicks;
	private String cn_id;
	private String ct_desc;
	private String ct_id;
	private String ct_subtitle;
	private String ct_title;
	private String editor_name;
	/**
	 * A String rather than a boolean, so no true/false conversion is applied; compare against the
	 * exact text the caller expects.
	 */
	private String is_blod;
	private String like_count;
	/**
	 * Held as plain text with no URL validation; link_url and title_img are returned exactly as
	 * set.
	 */
	private String link_url;
	private String release_time;
	private String rownum_;
	private String source;
	private String title_img;
	private String type_id;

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

	public String getCn_id() {
		return cn_id;
	}

	public void setCn_id(String cn_id) {
		this.cn_id = cn_id;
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

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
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

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

}
