/*
 * Checks CollectionStore on the app's database. It inserts favourites and a reminder with
 * resources, then pages, searches, edits and state-changes them. It also confirms that
 * DatabaseHelper adds missing tables to an existing empty database file. Counts are compared with
 * the count taken before the test, since the store is shared.
 */
package com.cyvomex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyvomex.model.FavEntry;
import com.cyvomex.smartassist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionStoreTest {

	/**
	 * Builds an unsaved entry with a fixed source; favType 1 marks a reminder, as the queries
	 * below show.
	 */
	static FavEntry entry(String memo, int favType, long addTime, long remTime) {
		FavEntry e = new FavEntry();
		e.setMemo(memo);
		e.setSrc("手工记录");
		e.setFavType(favType);
		e.setAddTime(addTime);
		e.setRemTime(remTime);
		return e;
	}

	@Test
	public void storesListsSearchesUpdatesAndSoftDeletes() {
		CollectionStore store = CollectionStore.getInstance(RuntimeEnvironment.getApplication());
		int before = store.countCollections();
		// Double the current time keeps these rows ahead of all others in newest-first order.
		long now = System.currentTimeMillis() * 2;
		long milk = store.insertCollection(entry("买牛奶", 0, now, 0), 0);
		store.insertResource(milk, "a.jpg", 0, 0, 0);
		store.insertResource(milk, "b.jpg", 0, 0, 0);
		// Two images and one voice resource (type 1) attach to the milk row.
		long voice = store.insertResource(milk, "v.opu", 1, 0, 12);
		store.insertCollection(entry("看电影", 0, now + 1, 0), 0);
		store.insertCollection(entry("读书", 0, now + 2, 0), 0);
		long meeting = store.insertCollection(entry("开会", 1, now, now), 0);
		assertEquals(before + 4, store.countCollections());

		// Two-row pages in newest-first order: 读书 (now+2) and 看电影 (now+1), then 买牛奶 (now) carrying
		// its two image ids joined by commas and its voice resource id.
		List<FavEntry> page1 = store.queryCollections(0, 2, 0, 1, "");
		List<FavEntry> page2 = store.queryCollections(2, 2, 0, 1, "");
		assertEquals("读书", page1.get(0).getMemo());
		assertEquals("看电影", page1.get(1).getMemo());
		assertEquals("买牛奶", page2.get(0).getMemo());
		assertEquals(2, page2.get(0).getImageIds().split(",").length);
		assertEquals(voice, page2.get(0).getVoiceId());
		// With the third argument 1 only reminders come back, and the meeting is first.
		assertEquals("开会", store.queryCollections(0, 20, 1, 1, "").get(0).getMemo());
		List<FavEntry> found = store.queryCollections(0, 20, 2, 2, "牛奶");
		assertEquals(milk, found.get(0).getLocalId());

		FavEntry edited = store.findCollectionById(milk);
		edited.setMemo("买酸奶");
		// Updating stores the state passed with it, here 2.
		store.updateCollection(edited, 2);
		assertEquals("买酸奶", store.findCollectionById(milk).getMemo());
		assertEquals(2, store.findCollectionById(milk).getState());

		// State 3 takes the meeting out of the reminder query and lowers the count by one.
		store.updateCollectionState(meeting, 3, "", "");
		List<FavEntry> reminders = store.queryCollections(0, 20, 1, 1, "");
		assertFalse(reminders != null && reminders.get(0).getLocalId() == meeting);
		assertEquals(before + 3, store.countCollections());
	}

	@Test
	public void aDatabaseFileLeftWithoutItsTablesGetsThemOnOpen() {
		Context app = RuntimeEnvironment.getApplication();
		// The database lives in a folder named by the privateusername string under the files
		// directory; an empty database file there stands for one left without tables.
		File dir = new File(app.getFilesDir(), app.getString(R.string.privateusername));
		dir.mkdirs();
		SQLiteDatabase.openOrCreateDatabase(new File(dir, "smartassistant.db").getPath(), null).close();
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		// Opening through DatabaseHelper creates the missing tables, so the count query on
		// SAResource succeeds with zero rows.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "SAResource"));
		db.close();
	}
}
