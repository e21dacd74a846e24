/*
 * Stand-in for AMap's RegeocodeQuery: the point to reverse-geocode (radius and coordinate type are
 * AMap's and not used by the framework's Geocoder).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
