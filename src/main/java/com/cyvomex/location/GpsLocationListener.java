/*
 * Turns the first location fix into a GpsEntry and publishes it through AppConfig and through
 * message 1 to the tracker's handler. It then starts one asynchronous reverse geocode whose result
 * reaches GeocodeListener. tracker.geocoder acts as a guard: once set, later fixes are skipped
 * until stop clears it. The four android.location callbacks do nothing.
 */
package com.cyvomex.location;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.cyvomex.config.AppConfig;
import com.cyvomex.model.GpsEntry;
import com.cyvomex.util.AppUtils;

//位置信息监听器
class GpsLocationListener implements AMapLocationListener {
	final LocationTracker tracker;
	GpsLocationListener(LocationTracker tracker){
		this.tracker = tracker;
	}
	@Override
	public void onLocationChanged(Location loca) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation loca) {// 定位回调函数
		if (loca != null && tracker.geocoder==null) {
			GpsEntry mGpsEntry = new GpsEntry();
			Double Latitude = loca.getLatitude();
			Double Longitude = loca.getLongitude();
			Double Altitude = loca.getAltitude();
			float Accuracy = loca.getAccuracy();
			float Speed = loca.getSpeed();
			float Course = loca.getBearing();

			mGpsEntry.setLatitude(Latitude);
			mGpsEntry.setLongitude(Longitude);
			mGpsEntry.setAltitude(Altitude);
			mGpsEntry.setAccuracy(Accuracy);
			mGpsEntry.setSpeed(Speed);
			mGpsEntry.setCourse(Course);
			
			
			// cityAndDistrict is rebuilt on every fix as "<city>,<district>"; a null or literal "null" part
			// stays empty, so with both missing it is just ",".
			AppConfig.cityAndDistrict = "";
			if (loca.getCity() != null && !"null".equals(loca.getCity())) {
				AppConfig.cityAndDistrict += loca.getCity();
			}
			
			AppConfig.cityAndDistrict += ",";

			if (loca.getDistrict() != null && !"null".equals(loca.getDistrict())) {
				AppConfig.cityAndDistrict += loca.getDistrict();
			}
			
			// The global fix is replaced before message 1 is sent, so a handler that reads
			// AppConfig sees the new position.
			AppConfig.currentGps= mGpsEntry;

			
			if (tracker.handler != null) {
				Message msg = tracker.handler.obtainMessage(1);
				msg.obj = mGpsEntry;
				tracker.handler.sendMessage(msg);

			}

			AppUtils.logDebug("mGpsEntry:" + mGpsEntry.toString());
			// reverse geocode position
			LatLonPoint latLonPoint = new LatLonPoint(Latitude, Longitude);
			// geocoder is set before the query starts, so a fix that arrives while the lookup is
			// running fails the null check above and is skipped.
			tracker.geocoder = new GeocodeSearch(tracker.context);
			tracker.geocoder.setOnGeocodeSearchListener(tracker.geocodeListener);

			// 200 is the search radius around the point, and "autonavi" is the coordinate type of
			// latLonPoint.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
					"autonavi");
			tracker.geocoder.getFromLocationAsyn(query);

		}
	}

}
