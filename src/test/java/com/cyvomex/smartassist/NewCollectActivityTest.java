/*
 * Drives the favourite editor, NewCollectActivity, under Robolectric through the text, location,
 * sharing, dictation, recording, photo, voice-note and edit/delete flows, and checks both its
 * views and what reaches the store. Saving takes two steps: the editor starts a service with an
 * Intent, deliverSaved replays that Intent into a freshly built ZTAssistService, and stored then
 * finds the row in CollectionStore by its memo. Static state in AppConfig, the microphone shadow
 * and the local server is set in setUp and cleared in tearDown so one test cannot feed the next.
 * The Media provider, registered under the media authority, answers image queries from a static
 * path list.
 */
package com.cyvomex.smartassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.net.HttpUtil2;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.speech.MicSource;
import com.cyvomex.ztalbum.AlbumActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SmartServer;

@RunWith(RobolectricTestRunner.class)
public class NewCollectActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The MediaStore images the album lists. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the provider instance Robolectric creates sees the list each photo test clears
		 * and fills before registering it.
		 */
		static final List<String> paths = new ArrayList<String>();

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// One column holding the file path, with one row per entry of paths in list order; the
			// selection, arguments and sort order are ignored.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths)
				cursor.addRow(new Object[] { path });
			return cursor;
		}
		/** The scan of the camera's output file (arg): answered with a file Uri. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String sel, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		// Mounted storage lets the editor write voice and image files; no network and session 0
		// make recording local by default, and a null candidate list means no place is known yet.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.isNetworkAvailable = false;
		AppConfig.sessionId = 0;
		AppConfig.candidateLocations = null;
	}

	@After
	public void tearDown() {
		// The microphone source and the local server are static, so they are reset after every
		// test, including a failed one.
		ShadowAudioRecord.clearSource();
		SmartServer.stop();
	}

	private NewCollectActivity open(Intent intent) {
		// setClass keeps the extras the caller already put on the intent; setup runs create, start
		// and resume so views and listeners exist before the test touches them.
		intent.setClass(app, NewCollectActivity.class);
		return Robolectric.buildActivity(NewCollectActivity.class, intent).setup().get();
	}

	private NewCollectActivity edit(FavEntry entry) {
		// An existing entry goes in as a Serializable named entry inside a Bundle extra named
		// bundle, not as a direct extra.
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", entry);
		return open(new Intent().putExtra("bundle", bundle));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, such as finish, a toast or a
		// dialog, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.et_inputtag)).setText(text);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The request the editor sent to the service, carried out the way Android starts it. */
	private Intent deliverSaved() {
		// getNextStartedService pops the intent, so each save or delete is delivered once;
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1.
		Intent sent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ZTAssistService.class, sent).create().startCommand(0, 1);
		return sent;
	}

	private static FavEntry stored(String memo) {
		// Reads up to 1000 rows and returns the first whose memo matches exactly, or null; tests
		// add System.nanoTime to memos so a row from another test cannot match.
		List<FavEntry> all = CollectionStore.getInstance(RuntimeEnvironment.getApplication())
				.queryCollections(0, 1000, 0, 1, "");
		for (int i = 0; all != null && i < all.size(); i++)
			if (memo.equals(all.get(i).getMemo()))
				return all.get(i);
		return null;
	}

	private static String picture(String name) throws Exception {
		// A real 160 x 120 JPEG is written so the album has a file it can decode into a thumbnail;
		// the DCIM folder is created first.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void textFavouriteIsStoredThroughTheService() {
		// With flag 5 and no entry the editor starts empty, so the delete button stays hidden.
		NewCollectActivity editor = open(new Intent().putExtra("flag", 5));
		assertEquals(View.GONE, editor.findViewById(R.id.btn_deletecoll).getVisibility());
		type(editor, "买牛奶 " + System.nanoTime());
		String memo = editor.mTagInput.getText().toString();
		click(editor, R.id.btn_save);
		assertTrue(editor.isFinishing());
		// The broadcast is read before deliverSaved runs, so it comes from the editor itself; the
		// service then reports HaveNewData and the row carries the hand-entry source.
		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("resultcode", done.getStringExtra("action"));
		assertEquals("HaveNewData", deliverSaved().getStringExtra("intent"));
		assertEquals("手工记录", stored(memo).getSrc());
	}

	@Test
	public void locationTagFromTheCandidatesAndSharingToTheFiveTargets() {
		NewCollectActivity editor = open(new Intent().putExtra("flag", 5));
		// With candidateLocations null the location button only toasts that the place is still
		// being fetched.
		click(editor, R.id.btn_local);
		assertEquals("位置信息正在获取中，请稍候再试", ShadowToast.getTextOfLatestToast());
		// Once two candidates exist the same button shows the spinner layout.
		AppConfig.candidateLocations = new ArrayList<String>(Arrays.asList("中山路", "图书馆"));
		click(editor, R.id.btn_local);
		assertEquals(View.VISIBLE, editor.mGpsLayout.getVisibility());
		// the user picks the second place (Robolectric's setSelection would report it twice)
		editor.mGpsSpinner.getOnItemSelectedListener().onItemSelected(editor.mGpsSpinner, null, 1, 1);
		// a place alone is nothing to keep
		click(editor, R.id.btn_save);
		assertEquals("未收藏任何内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		type(editor, "借书");
		// The SDK statics keep only the latest request, so clearing them ensures each later
		// assertion sees a request sent here.
		Tencent.last = null;
		IWXAPI.last = null;
		IWeiboShareAPI.last = null;
		// The share popup is reopened before each of the five targets is tapped; IWXAPI.last is
		// overwritten by later taps, so scene 0 is checked right after button3 and the final scene
		// 1 after the loop.
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		for (int button : buttons) {
			click(editor, R.id.btn_share);
			View targets = shadowOf(app).getLatestPopupWindow().getContentView();
			targets.findViewById(button).performClick();
			if (button == R.id.button3)
				assertEquals(0, IWXAPI.last.scene);
		}
		// The system share sheet is a chooser whose wrapped intent carries the memo as EXTRA_TEXT.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals("借书", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("借书", Tencent.last.getString("title"));
		assertEquals(1, IWXAPI.last.scene);
		assertEquals("借书", IWeiboShareAPI.last.multiMessage.textObject.text);
		// The window must be left at full opacity once the share popups are gone.
		assertEquals(1.0f, editor.getWindow().getAttributes().alpha, 0);

		click(editor, R.id.btn_save);
		FavEntry saved = (FavEntry) deliverSaved().getBundleExtra("bundle").getSerializable("entry");
		// Picking index 1 puts 图书馆 first in the saved candidate list, followed by the other
		// candidate, giving [图书馆, 中山路].
		assertEquals(Arrays.asList("图书馆", "中山路"), saved.getCandiLocs());
	}

	@Test
	public void onlineDictationFillsTheTextAndKeepsTheVoice() throws Exception {
		SmartServer.start();
		String sac = "http://voice-service.example:8081/SmartAssistant/servlet?t=sac", id = "nc" + System.nanoTime();
		// Two auth calls with types 0 and 1 and the same id; the session id from the second reply
		// lets the editor recognise speech online.
		HttpUtil2.post(sac, JsonCodec.buildAuthRequest(0, id, id, "1").toString());
		AppConfig.sessionId = new JSONObject(HttpUtil2.post(sac, JsonCodec.buildAuthRequest(1, id, id, "1").toString()))
				.getLong("sessionid");
		AppConfig.isNetworkAvailable = true;
		// hear sets the text the server returns for the next recognition, and MicSource feeds
		// audio through the AudioRecord shadow.
		SmartServer.hear("明天交电费");
		ShadowAudioRecord.setSource(new MicSource(0.5, 3.0, 0));
		final NewCollectActivity editor = open(new Intent().putExtra("flag", 5));
		// The prefix typed first shows recognised text is appended to what is there, giving
		// 提醒：明天交电费.
		type(editor, "提醒：");
		// No looper idle follows the click, so the recording popup is checked while recording is
		// still under way.
		editor.findViewById(R.id.btn_speak).performClick();
		assertNotNull(editor.mPopup);
		// The visible length label marks the end: by then the popup is closed, the text filled and
		// the voice written.
		MicSource.idleUntil(() -> editor.mSpeakTimeText.getVisibility() == View.VISIBLE);
		assertEquals("提醒：明天交电费", editor.mTagInput.getText().toString());
		assertNull(editor.mPopup);
		assertTrue(editor.mVoiceSize > 0);
		assertEquals(editor.mVoiceSize + "'", editor.mSpeakTimeText.getText().toString());
		// Slot 9 of mPathStrings holds the voice file name; the file lands under
		// cyvomex/smartassist/<channelId>/voice on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/cyvomex/smartassist/"
				+ AppConfig.channelId + "/voice/" + editor.mPathStrings[9]).length() > 0);
	}

	@Test
	public void offlineRecordingKeepsOnlyVoiceWhichPlaysAndDeletes() throws Exception {
		MicSource mic = new MicSource(1.0, 3.0, 0.5);
		ShadowAudioRecord.setSource(mic);
		final NewCollectActivity editor = open(new Intent().putExtra("flag", 5));
		click(editor, R.id.btn_speak);
		// Without network the editor only records, telling the user the voice is kept locally and
		// leaving the text empty.
		assertEquals("未开启网络，只能存为本地语音", editor.mHintText.getText().toString());
		// Stop is pressed only after the source has delivered all its audio.
		MicSource.idleUntil(mic::done);
		editor.mStopRecordButton.performClick();
		MicSource.idleUntil(() -> editor.mSpeakTimeText.getVisibility() == View.VISIBLE);
		assertEquals("", editor.mTagInput.getText().toString());
		assertEquals(editor.mVoiceSize + "'", editor.mSpeakTimeText.getText().toString());

		// The array lets the lambda add to a count; the listener sums bytes written to any
		// AudioTrack and is removed in finally so it cannot count audio in later tests.
		final int[] played = { 0 };
		ShadowAudioTrack.OnAudioDataWrittenListener sink = (track, data, format) -> played[0] += data.length;
		ShadowAudioTrack.addAudioDataListener(sink);
		try {
			click(editor, R.id.lin_showvoice);
			MicSource.idleUntil(() -> played[0] > 0);
		} finally {
			ShadowAudioTrack.removeAudioDataListener(sink);
		}
		// Deleting clears slot 9 and hides the voice row; with no text either, save then refuses.
		click(editor, R.id.btn_voicedelete);
		assertNull(editor.mPathStrings[9]);
		assertEquals(View.GONE, editor.mVoiceLayout.getVisibility());
		// recorded and deleted: asked to save, there is nothing
		click(editor, R.id.btn_save);
		assertEquals("未收藏任何内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photosFromTheAlbumAndTheCameraPreviewedSwipedAndDeleted() throws Exception {
		Media.paths.clear();
		// Ten images, one more than the nine-photo limit, so one toggle is refused with a toast.
		for (int i = 0; i < 10; i++)
			Media.paths.add(picture("p" + i + ".jpg"));
		Robolectric.setupContentProvider(Media.class, "media");
		final NewCollectActivity editor = open(new Intent().putExtra("flag", 2));
		// With flag 2 the editor starts the album for a result as soon as it opens; the request
		// carries count 0 on an empty editor.
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(0, request.getIntExtra("count", -1));

		final AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, request).setup().get();
		final GridView grid = (GridView) album.findViewById(R.id.myGrid);
		MicSource.idleUntil(() -> grid.getAdapter().getCount() == 10);
		final ImageView[] thumb = new ImageView[1];
		// Every cell is built and toggled in turn; the last cell's image view is kept to watch its
		// thumbnail load.
		for (int i = 0; i < 10; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			cell.findViewById(R.id.toggle_button).performClick();
			thumb[0] = (ImageView) cell.findViewById(R.id.image_view);
		}
		// the placeholder gives way to the 100 x 100 thumbnail
		MicSource.idleUntil(() -> ((BitmapDrawable) thumb[0].getDrawable()).getBitmap().getWidth() == 100);
		assertEquals("只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", text(album.findViewById(R.id.ok_button), R.id.ok_button));
		click(album, R.id.ok_button);
		// The album's result is passed back by hand, since Robolectric does not route results
		// between separately built activities.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		MicSource.idleUntil(() -> editor.mImagePaths.size() == 9);
		ViewGroup tiles = (ViewGroup) editor.findViewById(R.id.fix_images);
		// With nine photos the tile at index 9 is hidden; after one deletion the tile at index 8
		// is visible.
		assertEquals(View.GONE, tiles.getChildAt(9).getVisibility());
		// At nine photos the photo button refuses with the same limit toast.
		click(editor, R.id.btn_photos);
		assertEquals("只能选择9张图片", ShadowToast.getTextOfLatestToast());

		// The preview opens at 1 / 9; paging to item 1 shows 2 / 9, and deleting that photo keeps
		// the position and shrinks the total to 2 / 8.
		tiles.getChildAt(0).performClick();
		View preview = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("1 / 9", text(preview, R.id.tv_shownum));
		// The ViewPager is the first child of the addviewpager container, not the container
		// itself.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ((ViewGroup) preview
				.findViewById(R.id.addviewpager)).getChildAt(0);
		pager.setCurrentItem(1);
		assertEquals("2 / 9", text(preview, R.id.tv_shownum));
		String second = editor.mImagePaths.get(1);
		preview.findViewById(R.id.btn_deletephoto).performClick();
		assertEquals("2 / 8", text(preview, R.id.tv_shownum));
		assertFalse(editor.mImagePaths.contains(second));
		assertEquals(View.VISIBLE, tiles.getChildAt(8).getVisibility());
		editor.mPreviewPopup.dismiss();

		// With eight photos the same button now starts the camera for a result.
		click(editor, R.id.btn_photos);
		request = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real JPEG is moved to the path the camera was asked to write, then RESULT_OK comes
		// back with no data, bringing the count back to nine.
		new File(picture("shot.jpg")).renameTo(new File(output.getPath()));
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
		MicSource.idleUntil(() -> editor.mImagePaths.size() == 9);

		type(editor, "九张照片");
		click(editor, R.id.btn_save);
		// Only the first nine pathStr entries are photos, slot 9 being the voice; each name must
		// exist under the image folder, and the stored resources count the distinct names.
		List<String> sent = Arrays.asList(deliverSaved().getStringArrayExtra("pathStr")).subList(0, 9);
		for (String name : sent)
			assertTrue(new File(Environment.getExternalStorageDirectory() + "/cyvomex/smartassist/"
					+ AppConfig.channelId + "/image/" + name).exists());
		assertEquals(new HashSet<String>(sent).size(),
				CollectionStore.getInstance(app).listResources(stored("九张照片").getLocalId(), 1).size());
	}

	@Test
	public void albumOfAFolderThatIsGoneCountsAndListsNoImages() throws Exception {
		Media.paths.clear();
		Media.paths.add(picture("here.jpg"));
		// A path in a folder that does not exist; the grid still counts both entries.
		Media.paths.add(new File(app.getFilesDir(), "gone/away.jpg").getPath());
		Robolectric.setupContentProvider(Media.class, "media");
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent()).setup().get();
		final GridView grid = (GridView) album.findViewById(R.id.myGrid);
		MicSource.idleUntil(() -> grid.getAdapter().getCount() == 2);
		click(album, R.id.tv_albumname);
		ViewGroup albums = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.addalbum);
		// The album list's third child is the missing folder, shown with a zero count, and
		// choosing it empties the grid.
		assertEquals("gone(0)", ((TextView) albums.getChildAt(2)).getText().toString());
		albums.getChildAt(2).performClick();
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void voiceNoteOpensHeldAndIsStoredWithItsLength() {
		// Flag 3 with voicepath and dataSize opens the editor holding that voice; length 7 shows
		// as 7' and is stored as the resource's data size.
		NewCollectActivity editor = open(new Intent().putExtra("flag", 3).putExtra("voicepath", "v1.opu")
				.putExtra("dataSize", 7));
		assertEquals(View.VISIBLE, editor.mVoiceLayout.getVisibility());
		assertEquals("7'", editor.mSpeakTimeText.getText().toString());
		type(editor, "语音备忘");
		click(editor, R.id.btn_save);
		Intent sent = deliverSaved();
		// The voice name travels in slot 9 of pathStr.
		assertEquals("v1.opu", sent.getStringArrayExtra("pathStr")[9]);
		List<SyncRecord> res = CollectionStore.getInstance(app).listResources(stored("语音备忘").getLocalId(), 1);
		assertEquals(7, res.get(0).getDataSize());
	}

	/** A stored favourite with text, one photo and a voice. */
	private FavEntry storedEntry(String memo) throws Exception {
		CollectionStore store = CollectionStore.getInstance(app);
		FavEntry entry = new FavEntry();
		entry.setMemo(memo);
		entry.setAddTime(System.currentTimeMillis());
		// insertCollection returns the new local id, used to attach a photo and a voice; the
		// voice's last argument, 4, appears in the editor as 4'.
		long id = store.insertCollection(entry, 0);
		store.insertResource(id, picture("kept.jpg"), 0, 0, 0);
		store.insertResource(id, "v2.opu", 1, 0, 4);
		// Reread through stored so the entry carries the id and fields the store assigned.
		return stored(memo);
	}

	@Test
	public void editedFavouriteShowsItsPartsAndTurnsIntoAReminder() throws Exception {
		FavEntry entry = storedEntry("周末爬山 " + System.nanoTime());
		NewCollectActivity editor = edit(entry);
		assertEquals(entry.getMemo(), editor.mTagInput.getText().toString());
		assertEquals("4'", editor.mSpeakTimeText.getText().toString());
		assertEquals(2, ((ViewGroup) editor.findViewById(R.id.fix_images)).getChildCount());
		// Loading an entry does not count as a change.
		assertFalse(editor.isModified());

		type(editor, "周末爬山带水");
		// Turning into a reminder hands NewRemind the edited entry with favType 1, the photo in
		// slot 0, the voice in slot 9 and its length, then closes the editor.
		click(editor, R.id.btn_alerttype);
		Intent remind = shadowOf(editor).getNextStartedActivity();
		assertEquals(NewRemind.class.getName(), remind.getComponent().getClassName());
		FavEntry sent = (FavEntry) remind.getBundleExtra("bundle").getSerializable("entry");
		assertEquals(1, sent.getFavType());
		assertEquals("周末爬山带水", sent.getMemo());
		String[] paths = remind.getStringArrayExtra("voicepath");
		assertTrue(paths[0].endsWith("kept.jpg"));
		assertEquals("v2.opu", paths[9]);
		assertEquals(4, remind.getIntExtra("dataSize", 0));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void deleteAsksThenRemovesAndBackAsksOnlyWithChanges() throws Exception {
		FavEntry entry = storedEntry("旧收藏 " + System.nanoTime());
		NewCollectActivity editor = edit(entry);
		// An unchanged entry closes on back without asking.
		click(editor, R.id.btn_back);
		assertTrue("unchanged: closes at once", editor.isFinishing());

		editor = edit(entry);
		type(editor, "改过的");
		click(editor, R.id.btn_back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃编辑？", shadowOf(dialog).getMessage().toString());
		// The negative answer keeps the editor open with its edits.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(editor.isFinishing());

		click(editor, R.id.btn_deletecoll);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条记录？", shadowOf(dialog).getMessage().toString());
		// Confirming delete finishes the editor and sends the service the entry's id as deleteid;
		// the store is checked only after the service has run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		assertEquals(entry.getLocalId(), deliverSaved().getLongExtra("deleteid", -1));
		assertNull(stored(entry.getMemo()));
	}
}
