/*
 * Checks the reminders list. Each test inserts favType-1 rows with remind times around now, hosts
 * RemindFragment in the activity's content view, and reads the adapter through shown() and the
 * drawn rows through row(). Rows are told apart by the "R-" memo prefix because the store is
 * shared with other tests. Taps, drags and swipe menus go through Touches, and the started
 * activity or service intent is read back from the activity's shadow.
 */
package com.cyvomex.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.model.FavEntry;
import com.cyvomex.smartassist.NewRemind;
import com.cyvomex.smartassist.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemindFragmentTest {
	private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	private final long now = System.currentTimeMillis();

	/**
	 * Stores a reminder (favType 1) due at remTime, with its add time fixed to now, and returns
	 * its local id.
	 */
	private long remind(String memo, long remTime) {
		FavEntry e = new FavEntry();
		e.setMemo(memo);
		e.setFavType(1);
		e.setRemTime(remTime);
		e.setAddTime(now);
		return CollectionStore.getInstance(host).insertCollection(e, 0);
	}

	/** The memos of this test's rows, top to bottom, as the list holds them. */
	private static List<String> shown(RemindFragment fragment) {
		List<String> memos = new ArrayList<String>();
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			String memo = ((FavEntry) fragment.adapter.getItem(i)).getMemo();
			// Rows without a memo, or from other tests, are left out.
			if (memo != null && memo.startsWith("R-")) {
				memos.add(memo);
			}
		}
		return memos;
	}

	private static View row(RemindFragment fragment, String memo) {
		// other tests' reminders may stand above it: bring it on screen first
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			if (memo.equals(((FavEntry) fragment.adapter.getItem(i)).getMemo())) {
				// Selection positions count header views, so the adapter index is shifted by them
				// to scroll this row into view.
				fragment.listView.setSelection(i + fragment.listView.getHeaderViewsCount());
			}
		}
		Touches.idle(100);
		for (int i = 0; i < fragment.listView.getChildCount(); i++) {
			View row = fragment.listView.getChildAt(i);
			TextView text = (TextView) row.findViewById(R.id.tv_showcontent);
			if (text != null && memo.equals(text.getText().toString())) {
				return row;
			}
		}
		// Null when the row is not among the drawn children.
		return null;
	}

	@Test
	public void upcomingInTimeOrderPullShowsEarlierTapEditsSwipeDeletes() throws Exception {
		// Inserted out of time order, so the list's order can only come from the remind times:
		// soon (+1 h), mid (+2 h), late (+3 h). The two past ones are hidden at first.
		remind("R-past1", now - 120000);
		remind("R-past2", now - 60000);
		remind("R-late", now + 3 * 3600000);
		long soon = remind("R-soon", now + 3600000);
		remind("R-mid", now + 2 * 3600000);
		RemindFragment fragment = new RemindFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		Touches.idle(100);
		assertEquals("[R-soon, R-mid, R-late]", shown(fragment).toString());

		// Pulling down 300 pixels from the top loads the earlier reminders above; polled for up to
		// 30 rounds of 100 ms.
		Touches.drag(fragment.listView, 100, 10, 0, 300);
		for (int i = 0; i < 30 && shown(fragment).size() < 5; i++) {
			Thread.sleep(100);
			Touches.idle(100);
		}
		assertEquals("[R-past1, R-past2, R-soon, R-mid, R-late]", shown(fragment).toString());

		Touches.tap(fragment.listView, row(fragment, "R-mid"));
		Intent edit = shadowOf(host).getNextStartedActivity();
		assertEquals(NewRemind.class.getName(), edit.getComponent().getClassName());
		assertEquals("R-mid", ((FavEntry) edit.getBundleExtra("bundle").getSerializable("entry")).getMemo());

		View soonRow = row(fragment, "R-soon");
		Touches.openMenu(fragment.listView, soonRow);
		soonRow.findViewById(R.id.delete).performClick();
		Intent delete = shadowOf(host).getNextStartedService();
		assertEquals("deleteData", delete.getStringExtra("intent"));
		assertEquals(soon, delete.getLongExtra("deleteid", -1));
		Touches.idle(100);
		// The deleted row leaves the list at once.
		assertEquals("[R-past1, R-past2, R-mid, R-late]", shown(fragment).toString());
	}
}
