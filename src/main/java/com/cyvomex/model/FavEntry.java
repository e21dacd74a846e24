/*
 * Serializable model of one saved collection entry as FavSyncTask builds it from a server reply
 * and stores it locally. It holds the local and server ids, linked voice, video and image ids,
 * memo text, source, GPS and candidate locations, and reminder timing and state. The sync task
 * reads favId, the resource ids, remTime and semAction to decide what is inserted and with which
 * resources.
 */
package com.cyvomex.model;

import java.io.Serializable;
import java.util.List;

public class FavEntry implements Serializable {

	/**
	 * Key of the row in the local SACollection table.
	 */
	private long localId;//本地数据库中主键id
	private String sessionId;    //会话id
	/**
	 * Starts at 0. FavSyncTask inserts any entry whose favId is 0 or less without checking for a
	 * local copy.
	 */
	private long favId = 0;	 //收藏id 服务端
	/**
	 * Comma-separated ids, possibly in square brackets. For "[12,34]", FavSyncTask strips the
	 * brackets, splits on commas and stores one image resource each for 12 and 34.
	 */
	private String imageIds;  //图片id列表，逗号分隔 
	/**
	 * FavSyncTask adds a voice resource of type 1 only when this value is above 0.
	 */
	private long voiceId;    //语音标识id
	/**
	 * FavSyncTask adds a video resource of type 2 only when this value is above 0.
	 */
	private long videoId;    //视频标识id
	private long memoType;	 //备忘录类型
	private String memo;         //备忘录文字信息
	private String url;      //网页地址
	private String src;      //来源
	private GpsEntry gps;    //GPS信息
	/**
	 * The list is raw and has no element type, so callers must cast what they read from it.
	 */
	private List candiLocs;  //候选位置列表
	private long addTime;    //添加时间
	private int state;   //条目状态
	private int favType;     //收藏类型
	/**
	 * Milliseconds, compared with System.currentTimeMillis(). The default 0 always counts as
	 * already past.
	 */
	private long remTime;    //提醒时间  精确到毫秒
	private long remDuration;//提醒持续时间
	/**
	 * FavSyncTask sets this to 1 when remTime is before the current time.
	 */
	private int remState;    //提醒状态
	/**
	 * After a download this holds the server's value wrapped as {"semresults":...}, unless it was
	 * empty.
	 */
	private String semAction; //语义结果

	public int getFavType() {
		return favType;
	}
	public void setFavType(int favType) {
		this.favType = favType;
	}
	public void setRemTime(long remTime) {
		this.remTime = remTime;
	}
	public void setCandiLocs(List candiLocs) {
		this.candiLocs = candiLocs;
	}
	
	public void setSemAction(String semAction) {
		this.semAction = semAction;
	}
	public void setGps(GpsEntry gps) {
		this.gps = gps;
	}

	public long getRemTime() {
		return remTime;
	}
	
	public void setImageIds(String imageIds) {
		this.imageIds = imageIds;
	}

	public void setRemState(int remState) {
		this.remState = remState;
	}


	public void setRemDuration(long remDuration) {
		this.remDuration = remDuration;
	}


	public long getRemDuration() {
		return remDuration;
	}


	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public int getRemState() {
		return remState;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setFavId(long favId) {
		this.favId = favId;
	}


	public String getSemAction() {
		return semAction;
	}


	public void setSrc(String src) {
		this.src = src;
	}

	public void setVoiceId(long l) {
		this.voiceId = l;
	}
	
	public int getState() {
		return state;
	}

	public void setVideoId(long l) {
		this.videoId = l;
	}

	public long getLocalId() {
		return localId;
	}

	public void setMemoType(long type) {
		this.memoType = type;
	}
	
	public long getFavId() {
		return favId;
	}


	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}


	public String getImageIds() {
		return imageIds;
	}
	
	public long getVoiceId() {
		return voiceId;
	}
	

	public long getVideoId() {
		return videoId;
	}
	

	public long getMemoType() {
		return memoType;
	}
	

	public String getMemo() {
		return memo;
	}

   
	public String getUrl() {
		return url;
	}
	

	public String getSrc() {
		return src;
	}
	

	public GpsEntry getGps() {
		return gps;
	}
	

	public List getCandiLocs() {
		return candiLocs;
	}
	
	
	public long getAddTime() {
		return addTime;
	}


	/**
	 * Prints every field, with labels in lower case. Nested gps and candiLocs use their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "FavEntry [localid=" + localId + ", sessionid=" + sessionId + ", favid=" + favId + ", imageids="
				+ imageIds + ", voiceid=" + voiceId + ", videoid=" + videoId + ", memotype=" + memoType + ", memo="
				+ memo + ", url=" + url + ", src=" + src + ", gps=" + gps + ", candilocs=" + candiLocs
				+ ", addtime=" + addTime + ", state=" + state + ", favtype=" + favType + ", remtime=" + remTime
				+ ", remduration=" + remDuration + ", remstate=" + remState + ", semaction=" + semAction
				+ "]";
	}
}
