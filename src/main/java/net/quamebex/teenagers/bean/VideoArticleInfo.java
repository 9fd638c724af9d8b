/*
 * Holds the text fields of one video entry as strings, with a getter and setter for each. Nothing
 * is validated or converted, so values that look numeric, such as downloads or create_time, stay
 * as strings, and any field is null until its setter is called.
 */
package net.quamebex.teenagers.bean;

public class VideoArticleInfo {

	private String path;
	private String save_name;
	private String video_desc;
	private String save_id;
	private String src_name;
	/**
	 * Kept as a String, so a caller that needs a count must parse it and handle null or
	 * non-numeric text itself.
	 */
	private String downloads;
	private String sn;
	private String video_id;
	private String download_url;
	/**
	 * Stored exactly as given; no date parsing or formatting happens here.
	 */
	private String create_time;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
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

	public String getVideo_desc() {
		return video_desc;
	}

	public void setVideo_desc(String video_desc) {
		this.video_desc = video_desc;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

}
