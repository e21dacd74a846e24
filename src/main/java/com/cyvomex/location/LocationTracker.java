/*
 * Subscribes to location updates and holds the state shared with GpsLocationListener and
 * GeocodeListener in its package: the context, handler, geocoder and geocode listener. With useGps
 * false nothing is requested, so no fixes arrive.
 */
package com.cyvomex.location;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeSearch;

//手机当前位置追踪
public class LocationTracker {
	Context context;
	//当前位置经纬度回调
	private AMapLocationListener locationListener = new GpsLocationListener(this);
	GeocodeSearch geocoder;
	GeocodeListener geocodeListener = new GeocodeListener(this);
	Handler handler;
	private LocationManagerProxy locationManager;

	public LocationTracker(Context context, boolean useGps) {
		this.context = context;
		locationManager = LocationManagerProxy.getInstance(context);
		if (useGps) {
			
			// One listener is registered with both the "lbs" and "gps" providers, each with a 2000
			// ms minimum interval and a minimum distance of 10.
			locationManager.requestLocationUpdates(
						"lbs", 2000, 10,
						locationListener);
			    locationManager.requestLocationUpdates("gps", 2000, 10,
			    		locationListener);
				
		}
	}

	/**
	 * GeocodeListener calls this after each lookup. The manager is nulled once it is destroyed, so
	 * a second call does nothing, and updates cannot restart because the manager is only obtained
	 * in the constructor.
	 */
	public void stop() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destroy();
			locationManager = null;
		}
		if (geocoder != null) {
			geocoder = null;
		}
	}

}
