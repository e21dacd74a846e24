/*
 * Serializable item of a semantic result: type, title, content, an array of collection ids and an
 * ActionContent intent. ResultEntry holds an array of these.
 */
package com.cyvomex.model;

import java.io.Serializable;
import java.util.Arrays;

public class SemResult implements Serializable {

	private String type;
	private String content;
	private String title;
	/**
	 * Boxed Integers, so single elements can be null.
	 */
	private Integer[] favIds;
	/**
	 * Nested command details. toString prints them through ActionContent.toString under the label
	 * mIntent.
	 */
	private ActionContent intent;
	private String addTime;
	private String favid;
	
	public String getType() {
		return type;
	}

	public void setIntent(ActionContent intent) {
		this.intent = intent;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFavIds(Integer[] favIds) {
		this.favIds = favIds;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer[] getFavIds() {
		return favIds;
	}

	public ActionContent getIntent() {
		return intent;
	}

	/**
	 * The string ends with an empty name= label. addTime and favid are printed even though no
	 * accessor sets them.
	 */
	@Override
	public String toString() {
		return "Semresults [type=" + type + ", content=" + content + ", title=" + title + ", favids="
				+ Arrays.toString(favIds) + ", mIntent=" + intent + ", addTime="
				+ addTime + ", favid=" + favid + ", name=]";
	}

}
