/*
 * Stand-in for AMap's GeocodeSearch: getFromLocationAsyn(query) reverse-geocodes through the framework's Geocoder
 * and answers on the main thread: the first address line, and the feature names of the addresses
 * found as the places around it. geocoder() is the one Geocoder the AMap stand-ins ask, so a run
 * can give it addresses (Robolectric: shadowOf(GeocodeSearch.geocoder(ctx)).setFromLocation).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private static Geocoder geocoder;
	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public static synchronized Geocoder geocoder(Context context) {
		if (geocoder == null) {
			geocoder = new Geocoder(context.getApplicationContext());
		}
		return geocoder;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<Address> found = null;
				try {
					found = geocoder(context).getFromLocation(query.point.latitude, query.point.longitude, 10);
				} catch (Exception e) {
					listener.onRegeocodeSearched(null, 1);
					return;
				}
				String formatted = null;
				List<String> places = new ArrayList<String>();
				for (Address a : found != null ? found : new ArrayList<Address>()) {
					if (formatted == null && a.getMaxAddressLineIndex() >= 0) {
						formatted = a.getAddressLine(0);
					}
					if (a.getFeatureName() != null) {
						places.add(a.getFeatureName());
					}
				}
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(formatted, places)), 0);
			}
		});
	}
}
