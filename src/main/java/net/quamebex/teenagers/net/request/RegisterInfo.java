/*
 * Mutable bean holding one user's profile and account fields as Strings, with a getter and setter
 * per field and no logic or validation.
 */
package net.quamebex.teenagers.net.request;

public class RegisterInfo {

	/**
	 * Declared apart from the other fields but handled the same way: stored and returned as given,
	 * with no checks or transformation.
	 */
	private String user_pwd;

	public String getUser_pwd() {
		return user_pwd;
	}

	/**
	 * Accepts null or empty values; nothing here checks length or content.
	 */
	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	/**
	 * Every remaining field is a String, including counts, levels and times, so callers must parse
	 * any numeric or date value themselves.
	 */
	private String sex;

	private String group_level;
	private String freeze_reason;
	private String id_card;
	private String city;
	/**
	 * Kept as text even though it reads like a number; no numeric range is enforced.
	 */
	private String total_integral;
	private String user_account;
	/**
	 * Time fields here hold whatever string is set; no date format is required or checked.
	 */
	private String last_land_time;
	private String encryption;
	private String user_img;
	private String province;
	private String grade;

	/**
	 * An identifier kept as a String, so leading zeros or non-digit values pass through unchanged.
	 */
	private String user_id;
	private String signin_times;
	private String entrance_time;
	private String user_group;

	/**
	 * Stored as plain text with no format checking.
	 */
	private String last_ip;
	private String freeze_start;
	private String status;
	private String sclass;

	private String pwd_answer;
	private String post_code;
	private String qq_code;

	/**
	 * Declared separately from user_account; both are independent fields, and setting one never
	 * changes the other.
	 */
	private String user_name; 
	
	private String pwd_question;
	private String school;
	private String update_time;
	private String email;
	private String county;
	private String address;
	private String real_name;
	private String create_time;
	private String bg_img;
	/**
	 * Unlike CommentRequest, this class does not implement Serializable.
	 */
	private String mobile;

	/**
	 * Each accessor below simply reads or writes its field; no accessor has side effects.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGroup_level() {
		return group_level;
	}

	public void setGroup_level(String group_level) {
		this.group_level = group_level;
	}

	public String getFreeze_reason() {
		return freeze_reason;
	}

	public void setFreeze_reason(String freeze_reason) {
		this.freeze_reason = freeze_reason;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTotal_integral() {
		return total_integral;
	}

	public void setTotal_integral(String total_integral) {
		this.total_integral = total_integral;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getLast_land_time() {
		return last_land_time;
	}

	public void setLast_land_time(String last_land_time) {
		this.last_land_time = last_land_time;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Returns null until setUser_id has been called.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSignin_times() {
		return signin_times;
	}

	public void setSignin_times(String signin_times) {
		this.signin_times = signin_times;
	}

	public String getEntrance_time() {
		return entrance_time;
	}

	public void setEntrance_time(String entrance_time) {
		this.entrance_time = entrance_time;
	}

	public String getUser_group() {
		return user_group;
	}

	public void setUser_group(String user_group) {
		this.user_group = user_group;
	}

	public String getLast_ip() {
		return last_ip;
	}

	public void setLast_ip(String last_ip) {
		this.last_ip = last_ip;
	}

	public String getFreeze_start() {
		return freeze_start;
	}

	public void setFreeze_start(String freeze_start) {
		this.freeze_start = freeze_start;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSclass() {
		return sclass;
	}

	public void setSclass(String sclass) {
		this.sclass = sclass;
	}

	public String getPwd_answer() {
		return pwd_answer;
	}

	public void setPwd_answer(String pwd_answer) {
		this.pwd_answer = pwd_answer;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getQq_code() {
		return qq_code;
	}

	public void setQq_code(String qq_code) {
		this.qq_code = qq_code;
	}

	/**
	 * The getter and setter are independent of getUser_account and getReal_name.
	 */
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPwd_question() {
		return pwd_question;
	}

	public void setPwd_question(String pwd_question) {
		this.pwd_question = pwd_question;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getBg_img() {
		return bg_img;
	}

	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Any string is accepted, including null; no phone format is checked.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
