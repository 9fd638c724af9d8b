/*
 * Serializable mutable bean for one comment record: ids, author, content, moderation fields and
 * counts as strings, with plain getters and setters and no logic.
 */
package net.quamebex.teenagers.net.result;

import java.io.Serializable;

/**
 * Serializable, so any added field must also be serializable; every current field is a String.
 */
public class CommentInfo implements Serializable{
	/**
	 * 返回评论信息
	 */
	 
		private String audit_opinion;
		private String ct_title;
		private String ct_id;
		/**
		 * Commenter id and name live in cm_ fields, separate from the user_name and user_img
		 * fields below; nothing keeps them in sync.
		 */
		private String cm_user_id;
		/**
		 * The trailing underscore is part of the name and appears in the accessors as well.
		 */
		private String rownum_;
		/**
		 * State is free text; this class defines no allowed values.
		 */
		private String state;
		private String cm_id;
		
		private String cm_user_name;
		/**
		 * Upvote and reply counts are strings and must be parsed before any arithmetic.
		 */
		private String upvote;
		/**
		 * The audit fields hold moderation details; each one is set independently and may be null.
		 */
		private String audit_username;
		private String replycount;
		private String cn_id;
		private String create_time;
		private String audit_time;
		private String cn_type;
		private String audit_user;
		/**
		 * Stored exactly as given, without formatting or checks.
		 */
		private String create_ip;
		private String content;

		/**
		 * Holds the parent comment's id as text; null means it was never set, and this class does
		 * not tell replies apart from top-level comments.
		 */
		private String parent_id;
		
		
		/**
		 * Independent of cm_user_name; setting one never updates the other.
		 */
		private String user_name;
		private String user_img;
		
		
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		/**
		 * The setter comes before the getter here; both act only on user_img.
		 */
		public void setUser_img(String user_img) {
			this.user_img = user_img;
		}
		public String getUser_img() {
			return user_img;
		}
		
		public String getAudit_opinion() {
			return audit_opinion;
		}
		public void setAudit_opinion(String audit_opinion) {
			this.audit_opinion = audit_opinion;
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
		public String getCreate_ip() {
			return create_ip;
		}
		public void setCreate_ip(String create_ip) {
			this.create_ip = create_ip;
		}
		public String getCn_type() {
			return cn_type;
		}
		public void setCn_type(String cn_type) {
			this.cn_type = cn_type;
		}
		public String getCm_user_name() {
			return cm_user_name;
		}
		public void setCm_user_name(String cm_user_name) {
			this.cm_user_name = cm_user_name;
		}
		
		/**
		 * Returns the comment id exactly as set, possibly null.
		 */
		public String getCm_id() {
			return cm_id;
		}
		public void setCm_id(String cm_id) {
			this.cm_id = cm_id;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getUpvote() {
			return upvote;
		}
		public void setUpvote(String upvote) {
			this.upvote = upvote;
		}
		public String getReplycount() {
			return replycount;
		}
		public void setReplycount(String replycount) {
			this.replycount = replycount;
		}
		public String getCn_id() {
			return cn_id;
		}
		public void setCn_id(String cn_id) {
			this.cn_id = cn_id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getRownum_() {
			return rownum_;
		}
		public void setRownum_(String rownum_) {
			this.rownum_ = rownum_;
		}
		public String getAudit_username() {
			return audit_username;
		}
		public void setAudit_username(String audit_username) {
			this.audit_username = audit_username;
		}
		/**
		 * Both time fields are plain strings; no date format is enforced or converted.
		 */
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getAudit_time() {
			return audit_time;
		}
		public void setAudit_time(String audit_time) {
			this.audit_time = audit_time;
		}
		
		public String getCm_user_id() {
			return cm_user_id;
		}
		public void setCm_user_id(String cm_user_id) {
			this.cm_user_id = cm_user_id;
		}
		public String getAudit_user() {
			return audit_user;
		}
		public void setAudit_user(String audit_user) {
			this.audit_user = audit_user;
		}
		public String getParent_id() {
			return parent_id;
		}
		/**
		 * Accepts any string, including null, without checking that the parent exists.
		 */
		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}
	
}
