/*
 * Feeds LocationTracker one simulated GPS location and canned reverse-geocoder addresses. It
 * checks that the tracker writes the position, a "city,district" string and a list of candidate
 * place names into static AppConfig fields. It also checks that the tracker then removes its
 * location listener.
 */
package com.cyvomex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.cyvomex.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

	@Test
	public void fixAndAddressesFillAppConfigThenStop() {
		Application app = RuntimeEnvironment.getApplication();
		Address street = new Address(Locale.CHINA);
		street.setAddressLine(0, "北京市海淀区中关村大街27号");
		street.setLocality("北京市");
		street.setSubLocality("海淀区");
		street.setFeatureName("中关村");
		Address near = new Address(Locale.CHINA);
		near.setFeatureName("海龙大厦");
		// Every reverse lookup returns these two addresses: the first has an address line,
		// locality, sub-locality and feature name, and the second has only a feature name.
		shadowOf(GeocodeSearch.geocoder(app)).setFromLocation(Arrays.asList(street, near));
		// AppConfig fields are static and live across tests in one process, so they are cleared to
		// keep stale values from satisfying the assertions.
		AppConfig.currentGps = null;
		AppConfig.candidateLocations = null;

		// The tracker is not kept; the test reaches it only through the listener it registers with
		// the location manager.
		new LocationTracker(app, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		// Location callbacks are posted to the main looper, so it is run until idle before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(39.98, AppConfig.currentGps.getLatitude(), 1e-9);
		// The string is the first address's locality and sub-locality joined by a comma.
		assertEquals("北京市,海淀区", AppConfig.cityAndDistrict);
		// The candidates are the first address's line, then its feature name, then the second
		// address's feature name.
		assertEquals(Arrays.asList("北京市海淀区中关村大街27号", "中关村", "海龙大厦"), AppConfig.candidateLocations);
		// An empty listener list shows that the tracker unregistered after its first location.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}
