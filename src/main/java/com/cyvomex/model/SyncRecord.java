/*
 * Plain record of one stored resource: path, parent collection id, local id, resource type,
 * resource id and data size. Unlike the model classes above, it is not Serializable.
 */
package com.cyvomex.model;

public class SyncRecord {

	private String path;
	/**
	 * Matches the collid column of SAResource, which holds the local id of the parent SACollection
	 * row.
	 */
	private long collId;
	private long localId;
	private int resType;
	private long resId;
	/**
	 * An int, so sizes above Integer.MAX_VALUE cannot be held here.
	 */
	private int dataSize;

	public int getDataSize() {
		return dataSize;
	}
	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}
	public void setResId(long resId) {
		this.resId = resId;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setResType(int resType) {
		this.resType = resType;
	}
	public void setCollId(long collId) {
		this.collId = collId;
	}
	public void setLocalId(long localId) {
		this.localId = localId;
	}
	public String getPath() {
		return path;
	}
	public long getCollId() {
		return collId;
	}
	public long getLocalId() {
		return localId;
	}
	public int getResType() {
		return resType;
	}
	public long getResId() {
		return resId;
	}

}
