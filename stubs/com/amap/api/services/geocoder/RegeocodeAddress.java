/*
 * Stand-in for AMap's RegeocodeAddress: getFormatAddress() (null when none was found), and
 * getPois(), the names of the places around it.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class RegeocodeAddress {
	private final String formatted;
	private final List<String> places;

	RegeocodeAddress(String formatted, List<String> places) {
		this.formatted = formatted;
		this.places = places;
	}

	public String getFormatAddress() {
		return formatted;
	}

	public List<String> getPois() {
		return places;
	}
}
