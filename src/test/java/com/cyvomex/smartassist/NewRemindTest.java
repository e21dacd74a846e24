/*
 * Exercises the reminder editor, NewRemind, under Robolectric: the date, time and duration
 * pickers, refusals on save, the back and delete confirmations, and the stored result and alarm.
 * As in the favourite tests, a save starts ZTAssistService with an Intent that deliverSaved
 * replays into a built service, after which stored reads the reminder back by memo through
 * CollectionStore. Pickers are driven through their popups as a user would, each closed by its own
 * button.
 */
package com.cyvomex.smartassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.model.FavEntry;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.timerpickr.TimeView;
import com.cyvomex.util.AppUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewRemindTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private NewRemind open(FavEntry entry) {
		// A null entry opens a new reminder; otherwise the entry goes in as a Serializable named
		// entry inside the bundle extra, and the editor shows it for editing.
		Intent intent = new Intent(app, NewRemind.class);
		if (entry != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("entry", entry);
			intent.putExtra("bundle", bundle);
		}
		return Robolectric.buildActivity(NewRemind.class, intent).setup().get();
	}

	/** Taps a picker button and returns the content of the popup it opens. */
	private static View picker(NewRemind remind, int button) {
		remind.findViewById(button).performClick();
		// The popup is the application's latest PopupWindow, so this must follow the tap that
		// opened it.
		return shadowOf(remind.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void type(NewRemind remind, String text) {
		((EditText) remind.findViewById(R.id.et_content)).setText(text);
	}

	private static String text(NewRemind remind, int id) {
		return ((TextView) remind.findViewById(id)).getText().toString();
	}

	/** Picks a day and an hour through the two pickers, as a user would. */
	private static void pickTime(NewRemind remind, Calendar time) {
		// Date first, then hour and minute, each popup confirmed separately; seconds are never
		// set, so a time meant to match exactly needs seconds and millis zeroed.
		View popup = picker(remind, R.id.btn_datapicker);
		((DatePicker) popup.findViewById(R.id.datePicker1)).updateDate(time.get(Calendar.YEAR),
				time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		popup.findViewById(R.id.btn_ok).performClick();
		popup = picker(remind, R.id.btn_timerpicker);
		TimePicker timePicker = (TimePicker) popup.findViewById(R.id.timePicker1);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		popup.findViewById(R.id.btn_ok).performClick();
	}

	/** The service request the editor sent, carried out the way Android starts the service. */
	private Intent deliverSaved() {
		// Pops the next started service intent, so each save or delete is delivered once.
		Intent sent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ZTAssistService.class, sent).create().startCommand(0, 1);
		return sent;
	}

	private static FavEntry stored(String memo) {
		List<FavEntry> all = CollectionStore.getInstance(RuntimeEnvironment.getApplication())
				.queryCollections(0, 1000, 1, 1, "");
		for (int i = 0; all != null && i < all.size(); i++) {
			if (memo.equals(all.get(i).getMemo())) {
				return all.get(i);
			}
		}
		return null;
	}

	@Test
	public void newReminderFromThePickersIsStoredAndItsAlarmSet() {
		NewRemind remind = open(null);
		assertEquals(View.GONE, remind.findViewById(R.id.btn_delete).getVisibility());
		type(remind, "交房租");
		// Two days ahead at 09:30:00.000, so the picked time equals when exactly and lies in the
		// future.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 2);
		when.set(Calendar.HOUR_OF_DAY, 9);
		when.set(Calendar.MINUTE, 30);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		pickTime(remind, when);
		View popup = picker(remind, R.id.btn_durpicker);
		((TimeView) popup.findViewById(R.id.timelay)).setTime(1, 30, false);
		popup.findViewById(R.id.btn_ok).performClick();
		assertEquals("1小时 30分", text(remind, R.id.btn_durpicker));

		remind.findViewById(R.id.btn_save).performClick();
		assertTrue(remind.isFinishing());
		assertEquals("HaveNewData", deliverSaved().getStringExtra("intent"));
		FavEntry entry = stored("交房租");
		assertEquals(when.getTimeInMillis(), entry.getRemTime());
		assertEquals(5400000, entry.getRemDuration());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm is set 300000 ms, five minutes, before the reminder time.
		assertEquals(when.getTimeInMillis() - 300000,
				shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void emptyTextOrAPastTimeIsRefusedAndBackWithChangesAsks() {
		NewRemind remind = open(null);
		// Empty text is refused before any time is checked.
		remind.findViewById(R.id.btn_save).performClick();
		assertEquals("未填写任何事件", ShadowToast.getTextOfLatestToast());
		type(remind, "昨天的事");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday at the current clock time is in the past, so save is refused and nothing is
		// stored.
		pickTime(remind, yesterday);
		remind.findViewById(R.id.btn_save).performClick();
		assertEquals("提醒时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertFalse(remind.isFinishing());
		assertEquals(null, stored("昨天的事"));

		// After typing, back asks to drop the edit; the dialog alone does not finish the editor,
		// the positive button does once the looper runs.
		remind.findViewById(R.id.btn_back).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃编辑？", shadowOf(ask).getMessage());
		assertFalse(remind.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(remind.isFinishing());

		// A fresh, untouched editor closes on back without a dialog.
		NewRemind untouched = open(null);
		untouched.findViewById(R.id.btn_back).performClick();
		assertTrue(untouched.isFinishing());
	}

	@Test
	public void anExistingReminderIsEditedAndDeleted() {
		FavEntry entry = new FavEntry();
		entry.setMemo("看牙医");
		entry.setFavType(1);
		// One day ahead and 2700000 ms long, which is 45 minutes.
		entry.setRemTime(System.currentTimeMillis() + 86400000L);
		entry.setRemDuration(2700000);
		entry.setAddTime(System.currentTimeMillis());
		// The store's id goes onto the entry so the later save updates this row.
		entry.setLocalId(CollectionStore.getInstance(app).insertCollection(entry, 0));

		NewRemind remind = open(entry);
		assertEquals("编辑提醒", text(remind, R.id.tv_title));
		assertEquals("看牙医", text(remind, R.id.et_content));
		View popup = picker(remind, R.id.btn_durpicker);
		// The duration picker opens on the stored length, reading 45 for 45 minutes.
		assertEquals(45, ((TimeView) popup.findViewById(R.id.timelay)).getLow());
		popup.findViewById(R.id.btn_cacel).performClick();
		type(remind, "看牙医（改期）");
		remind.findViewById(R.id.btn_save).performClick();
		// An entry with an id saves as alterData and keeps its local id instead of adding a row.
		assertEquals("alterData", deliverSaved().getStringExtra("intent"));
		assertEquals(entry.getLocalId(), stored("看牙医（改期）").getLocalId());

		// Reopened from the stored row so the delete works on the edited entry.
		remind = open(stored("看牙医（改期）"));
		remind.findViewById(R.id.btn_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条提醒？", shadowOf(ask).getMessage());
		// Confirming delete finishes the editor and sends deleteid; once the service runs no
		// reminder with that memo remains.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(remind.isFinishing());
		assertEquals(entry.getLocalId(), deliverSaved().getLongExtra("deleteid", -1));
		assertEquals(null, stored("看牙医（改期）"));
	}
}
