package com.cyvomex.model;

/**
 * Plain holder. Unlike the other model classes it is not Serializable.
 */
public class SyncRecord {

	private String key;
	private long startTime;
	private long endTime;
	private int count;
	private long lastUpdate;
	private int status;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public int getCount() {
		return count;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getKey() {
		return key;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getResType() {
		return count;
	}
	public long getResId() {
		return lastUpdate;
	}

}
