/*
 * Serializable GPS fix: longitude, latitude and altitude as boxed Doubles, plus accuracy, speed
 * and course as floats. FavEntry holds one as its location.
 */
package com.cyvomex.model;

import java.io.Serializable;

public class GpsEntry implements Serializable {

	/**
	 * The coordinates start at 0.0, but the setters accept null. After that, the getters return
	 * null and unboxing them would throw.
	 */
	private Double longitude = 0.0;//经度
	private Double latitude = 0.0;//纬度
	private Double altitude = 0.0;//海拔
	/**
	 * The float fields have no initializer and default to 0.
	 */
	private float accuracy; //精度
	private float speed;	//速度
	private float course;	//方向

	public Double getLongitude() {
		return longitude;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}


	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}


	public Double getLatitude() {
		return latitude;
	}


	public void setSpeed(float speed) {
		this.speed = speed;
	}


	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}


	public Double getAltitude() {
		return altitude;
	}


	public void setCourse(float course) {
		this.course = course;
	}


	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}


	public float getAccuracy() {
		return accuracy;
	}


	public float getSpeed() {
		return speed;
	}


	public float getCourse() {
		return course;
	}

	/**
	 * Uses short labels: lo, la, al, ac, sp and co, in field order.
	 */
	@Override
	public String toString() {
		return "GPSEntry [lo=" + longitude + ", la=" + latitude + ", al="
				+ altitude + ", ac=" + accuracy + ", sp=" + speed + ", co="
				+ course + "]";
	}
}
