/*
 * Mutable bean for one entry of a returned alert list: string fields describing a logged event,
 * with plain getters and setters.
 */
package net.quamebex.teenagers.net.result;

/**
 * Not Serializable, unlike several sibling result beans, so it cannot be passed where Serializable
 * is required.
 */
public class AlertList {
	/**
	 * 返回预警列表
	 */ 
 
	private String snslog_id;
	private String leaf_id;
	private String snslog_time;
	/**
	 * The trailing underscore is part of the field name and accessor names; any code that maps by
	 * name must use it exactly.
	 */
	private String rownum_;
	private String url_img;
	private String user_name;
	private String snslog_content;
	private String user_agent;
	/**
	 * Operation fields are raw strings; no set of allowed values is enforced here.
	 */
	private String operation_result;
	private String user_id;
	private String operation_type;
	/**
	 * A read flag stored as a String rather than a boolean, so callers must compare its text.
	 */
	private String is_read;
	private String user_ip;
	/**
	 * Stored separately from url_img; the two image fields are never linked or copied.
	 */
	private String user_img;
	/**
	 * Its getter and setter appear in reverse order below, but behave like every other accessor
	 * pair.
	 */
	private String relative_user;
	
	public String getUser_img() {
		return user_img;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public void setRelative_user(String relative_user) {
		this.relative_user = relative_user;
	}
	public String getRelative_user() {
		return relative_user;
	}
	public String getUrl_img() {
		return url_img;
	}
	public void setUrl_img(String url_img) {
		this.url_img = url_img;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getSnslog_time() {
		return snslog_time;
	}
	public void setSnslog_time(String snslog_time) {
		this.snslog_time = snslog_time;
	}
	public String getSnslog_content() {
		return snslog_content;
	}
	public void setSnslog_content(String snslog_content) {
		this.snslog_content = snslog_content;
	}
	public String getSnslog_id() {
		return snslog_id;
	}
	public void setSnslog_id(String snslog_id) {
		this.snslog_id = snslog_id;
	}
	public String getRownum_() {
		return rownum_;
	}
	public void setRownum_(String rownum_) {
		this.rownum_ = rownum_;
	}
	public String getUser_agent() {
		return user_agent;
	}
	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}
	public String getOperation_result() {
		return operation_result;
	}
	public void setOperation_result(String operation_result) {
		this.operation_result = operation_result;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOperation_type() {
		return operation_type;
	}
	public void setOperation_type(String operation_type) {
		this.operation_type = operation_type;
	}
	public String getIs_read() {
		return is_read;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
	public String getLeaf_id() {
		return leaf_id;
	}
	public void setLeaf_id(String leaf_id) {
		this.leaf_id = leaf_id;
	}
	 
	/**
	 * Declared last among the accessors; it returns the same user_ip field that was set and does
	 * no formatting.
	 */
	public String getUser_ip() {
		return user_ip;
	}
	public void setUser_ip(String user_ip) {
		this.user_ip = user_ip;
	}
	
}
