/*
 * Stand-in for AMap's LocationManagerProxy: hands requests on to the framework's LocationManager
 * ("lbs" is its network provider, "gps" its GPS) and delivers each fix to the AMap listener as an
 * AMapLocation whose address parts come from the framework's Geocoder (GeocodeSearch.geocoder).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationManagerProxy {
	final Context context;
	private final LocationManager manager;
	private final List<LocationRelay> relays = new ArrayList<LocationRelay>();

	private LocationManagerProxy(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		LocationRelay relay = new LocationRelay(this, listener);
		relays.add(relay);
		manager.requestLocationUpdates("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider,
				minTime, minDistance, relay, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Iterator<LocationRelay> i = relays.iterator(); i.hasNext();) {
			LocationRelay relay = i.next();
			if (relay.listener == listener) {
				manager.removeUpdates(relay);
				i.remove();
			}
		}
	}

	public void destroy() {
		for (LocationRelay relay : relays) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}
}
