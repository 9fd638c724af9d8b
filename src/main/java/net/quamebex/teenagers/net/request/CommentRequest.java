/*
 * Carries the fields of a comment submission as plain strings with getters and setters, and
 * nothing else.
 */
package net.quamebex.teenagers.net.request;

import java.io.Serializable;

/**
 * Implements Serializable, so any field added later must also be serializable; the current fields
 * are all Strings.
 */
public class CommentRequest implements Serializable{
	/**
	 * 评论请求
	 */
	private String csrfToken;
	private String ct_title;
	private String cn_id;
	private String cn_type;
	private String ct_id;
	private String content;
	/**
	 * Every field starts as null and is never checked here, so callers decide which fields to
	 * fill.
	 */
	private String parent_id;
	
	public String getCsrfToken() {
		return csrfToken;
	}
	public void setCsrfToken(String csrfToken) {
		this.csrfToken = csrfToken;
	}
	public String getCt_title() {
		return ct_title;
	}
	public void setCt_title(String ct_title) {
		this.ct_title = ct_title;
	}
	public String getCn_id() {
		return cn_id;
	}
	public void setCn_id(String cn_id) {
		this.cn_id = cn_id;
	}
	public String getCn_type() {
		return cn_type;
	}
	public void setCn_type(String cn_type) {
		this.cn_type = cn_type;
	}
	public String getCt_id() {
		return ct_id;
	}
	public void setCt_id(String ct_id) {
		this.ct_id = ct_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

}
