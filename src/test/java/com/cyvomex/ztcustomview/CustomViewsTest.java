/*
 * Exercises the custom views with synthetic touch events on a Robolectric activity. The test
 * advances the main looper's clock by hand, so timed callbacks, scrolls and animations run only
 * when it chooses. Every listener appends to the shared heard list, and each test compares that
 * list in order, so an extra or missing callback shows up as a mismatch.
 */
package com.cyvomex.ztcustomview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvomex.smartassist.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> heard = new ArrayList<String>();

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Sends one event to the view and lets the looper run 50 ms, as a slow finger would. */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
		// Each event is followed by 50 ms of looper time, so a drag of n steps spans about n times
		// 50 ms.
		idle(50);
	}

	/** Drags from (x, y) by (dx, dy) in 5 px steps without releasing. */
	private static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The step count follows the longer axis: a -130 px drag takes 26 moves and a 90 px drag
		// takes 18, while under 5 px only the down is sent.
		int steps = (int) Math.max(Math.abs(dx), Math.abs(dy)) / 5;
		for (int i = 1; i <= steps; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
		}
	}

	private ZTMainView menuAt800x480() {
		ZTMainView menu = new ZTMainView(activity);
		menu.setOnMenuClickListener(new PageIndexListener() {
			public void onPageIndex(int index) {
				heard.add("menu " + index);
			}
		});
		// Exact 800x480 specs and a layout give the menu the size that the geometry below assumes.
		menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 800, 480);
		return menu;
	}

	@Test
	public void menuReportsTheIconReleasedOnAndNothingForATapThatLeavesIt() {
		// 800x480: arc centre (580, 264), radius 156; icon 4 sits at 259 degrees, near (550, 111).
		ZTMainView menu = menuAt800x480();
		touch(menu, MotionEvent.ACTION_DOWN, 550, 111);
		// The finger lifts 2 px right and 4 px lower, still on icon 4.
		touch(menu, MotionEvent.ACTION_UP, 552, 115);
		assertEquals(Arrays.asList("menu 4"), heard);

		menu = menuAt800x480();
		touch(menu, MotionEvent.ACTION_DOWN, 550, 111);
		// The move goes far off the icon. Coming back to it before the up still reports nothing,
		// so heard keeps only the first entry.
		touch(menu, MotionEvent.ACTION_MOVE, 100, 400);
		touch(menu, MotionEvent.ACTION_UP, 550, 111);
		assertEquals(Arrays.asList("menu 4"), heard);
	}

	/** Widths of the bitmaps the menu draws: its background, then icons 0 to 4. */
	private static List<Integer> drawnWidths(ZTMainView menu) {
		final List<Integer> widths = new ArrayList<Integer>();
		// The overridden four-argument drawBitmap records each width without drawing, so the 8x8
		// target size does not matter; other drawBitmap overloads would not be recorded.
		menu.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				widths.add(bitmap.getWidth());
			}
		});
		return widths;
	}

	@Test
	public void menuIconsKeepTheirSizeOverRedrawsAndRelayouts() {
		ZTMainView menu = menuAt800x480();
		List<Integer> normal = drawnWidths(menu);
		touch(menu, MotionEvent.ACTION_DOWN, 550, 111);
		// Index 5 is icon 4, since the background comes first at index 0.
		int pressed = drawnWidths(menu).get(5);
		assertTrue(pressed > normal.get(5));
		assertEquals(pressed, (int) drawnWidths(menu).get(5)); // a second frame while pressed
		touch(menu, MotionEvent.ACTION_UP, 550, 111);
		// Releasing the icon restores every width, the background's included.
		assertEquals(normal, drawnWidths(menu));

		menu.layout(0, 0, 500, 480); // nearly square, then wide again
		menu.layout(0, 0, 800, 480);
		assertEquals(normal, drawnWidths(menu));
	}

	private PullSlideListView listOfRows() {
		PullSlideListView list = new PullSlideListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c")) {
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = new LinearLayout(activity);
				// Each row holds an 80 px text view filling its width and a 200 px view with id
				// ll_add beside it. Open means the row is scrolled by that 200.
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
				row.addView(new TextView(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
				View menu = new View(activity);
				menu.setId(R.id.ll_add);
				row.addView(menu, new LinearLayout.LayoutParams(200, 80));
				return row;
			}
		});
		list.setXListViewListener(new XListViewListener() {
			public void onRefresh() {
				heard.add("refresh");
			}

			public void onLoadMore() {
				heard.add("more");
			}
		});
		activity.setContentView(list);
		idle(100);
		return list;
	}

	@Test
	public void rowDraggedPastHalfItsMenuOpensItAndLessSnapsBack() {
		PullSlideListView list = listOfRows();
		View row = list.getChildAt(1);
		drag(list, 280, 40, -60, 0);
		assertEquals(60, row.getScrollX());
		// 60 px is under half of the 200 px menu, so the release snaps the row straight back to 0.
		touch(list, MotionEvent.ACTION_UP, 220, 40);
		assertEquals(0, row.getScrollX());

		// 130 px passes the 100 px half, so after the release the row settles fully open at 200
		// once the scroller runs.
		drag(list, 280, 40, -130, 0);
		touch(list, MotionEvent.ACTION_UP, 150, 40);
		idle(1000);
		// the host draws no frames here; one frame lets the list's scroller place the row
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(200, row.getScrollX());
	}

	@Test
	public void pullingTheHeaderPastItsHeightRefreshes() {
		PullSlideListView list = listOfRows();
		drag(list, 160, 40, 0, 90); // the header follows at 1/1.8: 50 px, under its 60 px
		touch(list, MotionEvent.ACTION_UP, 160, 130);
		assertEquals(0, heard.size());

		// A sideways row swipe must not stop the next vertical pull from working. The 180 px pull
		// then moves the header 100 px, past its 60.
		idle(1000);
		drag(list, 280, list.getHeight() - 10, -60, 0); // a sideways swipe below the rows first
		touch(list, MotionEvent.ACTION_UP, 220, list.getHeight() - 10);
		drag(list, 160, 40, 0, 180);
		touch(list, MotionEvent.ACTION_UP, 160, 220);
		assertEquals(Arrays.asList("refresh"), heard);
	}

	@Test
	public void aCancelledDragSnapsBackAndAShortQuickFlickOpensTheRow() {
		PullSlideListView list = listOfRows();
		View row = list.getChildAt(1);
		drag(list, 280, 40, -60, 0);
		touch(list, MotionEvent.ACTION_CANCEL, 220, 40); // the parent takes the gesture over
		assertEquals(0, row.getScrollX());

		// 7 px in 10 ms: under the touch slop, but 700 px/s
		long t = SystemClock.uptimeMillis();
		// Explicit event times 10 ms apart fix the velocity; the looper is not advanced between
		// these events.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 273, 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 273, 40, 0));
		idle(1000);
		activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(200, row.getScrollX());
	}

	@Test
	public void pullingTheFooterAgainWhileItLoadsAsksForNoSecondLoad() {
		PullSlideListView list = listOfRows();
		list.setPullLoadEnable(true);
		// The test never ends the first load, so the second pass comes while it is still loading
		// and must add no second more entry.
		for (int i = 0; i < 2; i++) {
			drag(list, 160, 200, 0, -150); // each 5 px step adds 2 px to the footer: 60, past its 50
			touch(list, MotionEvent.ACTION_UP, 160, 50);
		}
		assertEquals(Arrays.asList("more"), heard);
	}

	@Test
	public void headListTapReachesTheItemListenerOnceAndOnlyOnARow() {
		HeadListView list = new HeadListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				heard.add("item " + position);
			}
		});
		activity.setContentView(list);
		idle(100);
		// A tap at y 10 lands on row 0. A tap 10 px above the list's bottom falls below the two
		// rows and must report nothing.
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_UP, 100, 10);
		touch(list, MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10);
		touch(list, MotionEvent.ACTION_UP, 100, list.getHeight() - 10);
		// The extra 500 ms lets any click the list posts to the looper arrive before the list is
		// checked.
		idle(500);
		assertEquals(Arrays.asList("item 0"), heard);
	}

	@Test
	public void guideShowsCompleteOnlyOnTheLastPageAndItDismisses() {
		ZTRelativelayout guide = new ZTRelativelayout(activity);
		guide.setCompleteListener(new DismissCallback() {
			public void notifyDismissed() {
				heard.add("dismissed");
			}
		});
		activity.setContentView(guide);
		idle(100);
		// Each 200 px leftward swipe with its release turns one page, so two swipes reach the last
		// page.
		drag(guide, 300, 200, -200, 0);
		touch(guide, MotionEvent.ACTION_UP, 100, 200);
		assertEquals(View.GONE, guide.completeButton.getVisibility());
		drag(guide, 300, 200, -200, 0);
		touch(guide, MotionEvent.ACTION_UP, 100, 200);
		assertEquals(View.VISIBLE, guide.completeButton.getVisibility());
		guide.completeButton.performClick();
		assertEquals(Arrays.asList("dismissed"), heard);
	}

	@Test
	public void timerTicksEachSecondUntilTheCount() {
		// With a count of 61 the timer reports 0 through 61, which is 62 calls, one per second
		// starting 1000 ms after scheduleTick. The time is formatted as minutes:seconds, so 61
		// reads 01:01, and within 80 s no further call arrives.
		ZTTimeView timer = new ZTTimeView(activity);
		timer.setCount(61);
		timer.setTimeViewListener(new TimeListener() {
			public void onTimeChanged(int time, String format) {
				heard.add(time + " " + format);
			}
		});
		timer.scheduleTick();
		idle(999);
		assertEquals(0, heard.size());
		idle(1);
		assertEquals(Arrays.asList("0 00:00"), heard);
		idle(80000);
		assertEquals(62, heard.size());
		assertEquals("5 00:05", heard.get(5));
		assertEquals("61 01:01", heard.get(61));
	}
}
