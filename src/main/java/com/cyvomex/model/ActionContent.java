/*
 * Plain serializable holder for the details of one spoken command: names, number, message,
 * content, reminder time and duration, and a voice resource id. SemResult carries it as its
 * intent. It has only getters and setters and does no checks, so every field stays null or zero
 * until it is set.
 */
package com.cyvomex.model;

import java.io.Serializable;

public class ActionContent implements Serializable {

	private String name;
	private String action;
	private String number;
	private String message;
	private String gender;
	private String content;
	/**
	 * Time and duration are plain longs: an unset value reads 0, not null.
	 */
	private long remtime;
	private long remduration;
	private long voiceResId;
	
	public long getVoiceResId() {
		return voiceResId;
	}
	public void setVoiceResId(long voiceResId) {
		this.voiceResId = voiceResId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setRemtime(long remtime) {
		this.remtime = remtime;
	}

	public long getRemtime() {
		return remtime;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setRemduration(long remduration) {
		this.remduration = remduration;
	}

	public long getRemduration() {
		return remduration;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNumber() {
		return number;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessage() {
		return message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * The labels differ from some field names: for example, voiceResId prints as voice_resid.
	 * Every field is printed, including gender, which has only a setter.
	 */
	@Override
	public String toString() {
		return "ActionContent [name=" + name + ", action=" + action + ", number=" + number + ", message=" + message
				+ ", gender=" + gender + ", content=" + content + ", remtime=" + remtime + ", remduration="
				+ remduration + ", voice_resid=" + voiceResId + "]";
	}
	
}
