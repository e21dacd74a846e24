/*
 * Part of the LocationManagerProxy stand-in (AMap): the framework listener that turns a fix into
 * an AMapLocation, with locality and sub-locality of the Geocoder's first address.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationListener;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.List;

class LocationRelay implements LocationListener {
	final LocationManagerProxy proxy;
	final AMapLocationListener listener;

	LocationRelay(LocationManagerProxy proxy, AMapLocationListener listener) {
		this.proxy = proxy;
		this.listener = listener;
	}

	public void onLocationChanged(Location location) {
		String city = null;
		String district = null;
		try {
			List<Address> found = GeocodeSearch.geocoder(proxy.context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				city = found.get(0).getLocality();
				district = found.get(0).getSubLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onLocationChanged(new AMapLocation(location, city, district));
	}
}
