/*
 * Serializable mutable bean for one item of an article listing: string fields for ids, title,
 * image, counters, time and author, plus a boolean selection flag.
 */
package net.quamebex.teenagers.net.result;

import java.io.Serializable;

/**
 * Because it implements Serializable, every field, including the boolean, takes part in
 * serialization.
 */
public class ArtAppreciateList implements Serializable {

	private String cn_id;
	private String ct_title;
	private String ct_id;
	private String type_id;
	private String rownum;
	private String title_img;// 图片
	/**
	 * Like, comment and click counts are strings, so sorting or arithmetic needs explicit parsing.
	 */
	private String like_count;
	private String comment_count; // 评论数量
	private String clicks;// 点击数量
	/**
	 * Release time is kept as received; no date parsing happens here.
	 */
	private String release_time;// 发布时间
	private String ct_desc;// 文章简介
	
	private String author;// 作者
	/**
	 * A rank kept as a String, so comparing two values is text comparison unless the caller parses
	 * them.
	 */
	private String urank;// 用户排名
	private String editor_name;
	/**
	 * The only non-String field; it defaults to false until setClick is called.
	 */
	private boolean isClick;
		
		
	/**
	 * JavaBean boolean naming: the accessor pair is isClick and setClick, not getIsClick.
	 */
	public boolean isClick() {
		return isClick;
	}
	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
	public String getUrank() {
		return urank;
	}
	public void setUrank(String urank) {
		this.urank = urank;
	}
	/**
	 * The setter is declared before the getter here; both simply write and read cn_id.
	 */
	public void setCn_id(String cn_id) {
		this.cn_id = cn_id;
	}
	public String getCn_id() {
		return cn_id;
	}
	
	/**
	 * Returns the raw count text, which may be null if it was never set.
	 */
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
	/**
	 * Stores the click count text unchanged; no counting is done here.
	 */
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
	/**
	 * The description is stored as given, with no trimming or length limit.
	 */
	public void setCt_desc(String ct_desc) {
		this.ct_desc = ct_desc;
	}
	
}
