/*
 * Stand-in for AMap's AMapLocation: a framework Location with two address parts, getCity() and
 * getDistrict() (null when the Geocoder knows none).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final String district;

	AMapLocation(Location location, String city, String district) {
		super(location);
		this.city = city;
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
