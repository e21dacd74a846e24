/*
 * Value object for one photo album: its name, folder path, image count and the path of its first
 * image, set only through the four-argument constructor.
 */
package com.cyvomex.model;

/**
 * 相册条目，包含相册名称、路径、图片数量及首张图片路径
 */
public class AlbumEntry {

	private String albumName; //专辑名称
	private String albumPath;
	private int imageCount;
	private String firstImagePath;

	public AlbumEntry() {
		super();
	}

	/**
	 * The second argument is stored as albumPath. The no-argument constructor leaves the strings
	 * null and the count at 0.
	 */
	public AlbumEntry(String albumName, String albunPath, int imageCount,
			String firstImagePath) {
		super();
		this.albumName = albumName;
		this.albumPath = albunPath;
		this.imageCount = imageCount;
		this.firstImagePath = firstImagePath;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAlbumPath() {
		return albumPath;
	}

	public int getImageCount() {
		return imageCount;
	}

	@Override
	public String toString() {
		return "AlbumEntry [albumName=" + albumName + ", albunPath="
				+ albumPath + ", imageCount=" + imageCount
				+ ", firstImagePath=" + firstImagePath + "]";
	}

}
