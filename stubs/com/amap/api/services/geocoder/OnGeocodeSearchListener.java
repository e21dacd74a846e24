/*
 * Stand-in for AMap's OnGeocodeSearchListener: how geocoding answers come back (rCode 0 = found).
 */
package com.amap.api.services.geocoder;

public interface OnGeocodeSearchListener {
	void onGeocodeSearched(GeocodeResult result, int rCode);

	void onRegeocodeSearched(RegeocodeResult result, int rCode);
}
