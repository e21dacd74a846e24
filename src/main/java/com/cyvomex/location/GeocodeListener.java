/*
 * Handles the reverse-geocode result started by GpsLocationListener and passes the address and
 * nearby points of interest to the LocationTracker's handler. Every reverse-geocode callback ends
 * by stopping the tracker, so each tracker makes at most one address lookup. Forward-geocode
 * results are ignored.
 */
package com.cyvomex.location;

import android.os.Message;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cyvomex.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

//位置经纬度对应的当前地址
class GeocodeListener implements OnGeocodeSearchListener {

	final LocationTracker tracker;
	GeocodeListener(LocationTracker tracker){
		this.tracker = tracker;
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 with a street sends message 2 holding [street, each entry of getPois() as a string];
		// rCode 0 without a street sends nothing; any other rCode sends -1.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				String street = result.getRegeocodeAddress().getFormatAddress();
				List<String> locations = new ArrayList<String>();
				locations.add(street);

				if(result.getRegeocodeAddress().getPois()!=null){
					for(int i=0 ; i< result.getRegeocodeAddress().getPois().size(); i++) {

						// Each point of interest is stored as the text of its toString.
						locations.add(""+result.getRegeocodeAddress().getPois().get(i));
						
					}
				}
				
				// This is stored before the handler check, so it is updated even when no handler
				// is set, and the same list object is also sent as msg.obj.
				AppConfig.candidateLocations = locations;
				if (tracker.handler != null) {
					Message msg = tracker.handler.obtainMessage(2);
					msg.obj = locations;
					tracker.handler.sendMessage(msg);
				}

			}
		} else if (tracker.handler != null) {
			tracker.handler.sendMessage(tracker.handler.obtainMessage(-1));
		}
		// The tracker stops even when nothing was sent, for example when rCode is 0 but the
		// address is null.
		tracker.stop();
	}

}
