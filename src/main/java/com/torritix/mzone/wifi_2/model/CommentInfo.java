/*
 * Plain data holder for one comment record, with twelve String fields and bean-style accessors.
 * Every value, including posttime and ranking, is kept as text, so callers must parse anything
 * they compare or sort. Fields are private and are reached only through the getters and setters or
 * the full constructor.
 */
package com.torritix.mzone.wifi_2.model;

public class CommentInfo {

	private String id;

	private String phone;

	private String is_xl;

	private String is_fw;

	private String is_dw;

	private String is_hj;

	private String mid;

	private String posttime;

	private String comment;

	private String trial;

	private String name;

	private String ranking;

	/**
	 * Leaves every field null; needed by tools that build objects without arguments, such as the
	 * Gson mapping in JsonHelper.
	 */
	public CommentInfo() {
	}

	/**
	 * Arguments are positional and all Strings, so swapping two of them still compiles and
	 * silently stores values in the wrong fields.
	 */
	public CommentInfo(String id, String phone, String is_xl, String is_fw, String is_dw, String is_hj, String mid, String posttime, String comment, String trial, String name, String ranking) {
		this.id = id;
		this.phone = phone;
		this.is_xl = is_xl;
		this.is_fw = is_fw;
		this.is_dw = is_dw;
		this.is_hj = is_hj;
		this.mid = mid;
		this.posttime = posttime;
		this.comment = comment;
		this.trial = trial;
		this.name = name;
		this.ranking = ranking;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIs_xl() {
		return is_xl;
	}

	public void setIs_xl(String is_xl) {
		this.is_xl = is_xl;
	}

	public String getIs_fw() {
		return is_fw;
	}

	public void setIs_fw(String is_fw) {
		this.is_fw = is_fw;
	}

	public String getIs_dw() {
		return is_dw;
	}

	public void setIs_dw(String is_dw) {
		this.is_dw = is_dw;
	}

	public String getIs_hj() {
		return is_hj;
	}

	public void setIs_hj(String is_hj) {
		this.is_hj = is_hj;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTrial() {
		return trial;
	}

	public void setTrial(String trial) {
		this.trial = trial;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	/**
	 * Prints every field, including phone, so logging this object writes the number to the log.
	 */
	@Override
	public String toString() {
		return "CommentInfo [id=" + id + ", phone=" + phone + ", is_xl=" + is_xl + ", is_fw=" + is_fw + ", is_dw=" + is_dw + ", is_hj=" + is_hj + ", mid=" + mid + ", posttime=" + posttime
				+ ", comment=" + comment + ", trial=" + trial + ", name=" + name + ", ranking=" + ranking + "]";
	}
	

}
