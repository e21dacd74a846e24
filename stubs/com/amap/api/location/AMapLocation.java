/*
 * Stand-in for AMap's AMapLocation: a framework Location with two address parts, a() the city and
 * b() the district (null when the Geocoder knows none).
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

	public String a() {
		return city;
	}

	public String b() {
		return district;
	}
}
