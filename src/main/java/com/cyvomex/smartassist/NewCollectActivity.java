package com.cyvomex.smartassist;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.cache.CollectionStore;
import com.cyvomex.callback.SpeechListener;
import com.cyvomex.collect.ImagePagerAdapter;
import com.cyvomex.config.AppConfig;
import com.cyvomex.gesture.PhotoView;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.pager.ImageViewPager;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.social.ShareHelper;
import com.cyvomex.speech.SpeechPlayer;
import com.cyvomex.speech.SpeechRecognizer;
import com.cyvomex.speech.SpeechRecorder;
import com.cyvomex.ztalbum.AlbumActivity;
import com.cyvomex.ztcustomview.FixGridLayout;
import com.cyvomex.ztcustomview.PopupWindowHelper;
import com.cyvomex.ztcustomview.ZTTimeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for creating or editing one favourite: text, a voice note, up to nine photos and a
 * location. "flag" 1 opens the camera, 2 the album, 3 starts with the voice "voicepath" of
 * "dataSize" seconds, 5 starts empty; an existing entry arrives under "entry" in the "bundle" extra.
 * Saving hands the entry to ZTAssistService.
 */
public class NewCollectActivity extends BaseActivity {

	FavEntry mEntry;
	int mFlag = -1;
	boolean mModified = false, mImageChanged = false;
	// [0..8] photo file names, [9] voice file name, [10] video
	String[] mPathStrings = new String[11];
	int mVoiceSize = 0;
	byte[] mAudioBuffer;
	int mRecordCount = 0;
	int mRecordedBytes = 0;
	String mOriginalTag = "";
	int mVolume = 0;
	float mLastScale = 1f, mLastAlpha = 1f;
	SpeechListener mRecordCallback = new RecordCallback(this);
	SpeechRecognizer mRecognizer;
	SpeechRecorder mVoiceRecorder;
	SpeechPlayer mPlayer;
	SoundPool mSoundPool;
	int mSoundId;
	Handler mHandler = new SoundHandler(this);
	ImageView mCircleImage, mAnimationView;
	Button mRecordButton, mStopRecordButton;
	View mRecordContainer;
	TextView mRecordHint, mHintText;
	ZTTimeView mTimeView;
	EditText mTagInput;
	View mVoiceLayout, mVoiceDeleteButton, mGpsLayout;
	TextView mSpeakTagText, mSpeakTimeText;
	Spinner mGpsSpinner;
	ArrayAdapter<String> mGpsAdapter;
	List<String> mTagList;
	ShareHelper mShareHelper;
	PopupWindowHelper mPopup, mPreviewPopup;
	List<String> mImagePaths = new ArrayList<String>();
	// photo tiles, the last one is the add tile
	List<ImageView> mImageViews = new ArrayList<ImageView>();
	List<View> mPageViews;
	ImagePagerAdapter mPagerAdapter;
	int mCurrentPage, mClickedIndex;

	private View.OnClickListener clickListener = new CollectClickListener(this);

	final void hideKeyboard() {
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private boolean hasVoice() {
		return mPathStrings[9] != null && !"".equals(mPathStrings[9]);
	}

	/**
	 * Text, photos, voice or location differ from the entry as it came in.
	 */
	final boolean isModified() {
		String memo = mEntry.getMemo() == null ? "" : mEntry.getMemo();
		return mModified || mImageChanged || mRecordedBytes > 0 || hasVoice() != (mEntry.getVoiceId() > 0)
				|| !memo.equals(mTagInput.getText().toString().trim());
	}

	final void showConfirmDialog(String message, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("取消", new NoOpDialogListener(this));
		builder.setPositiveButton("确定", new DeleteConfirmListener(this, type));
		builder.show();
	}

	/**
	 * False when there is neither text, photo nor voice.
	 */
	final boolean hasContent() {
		return !"".equals(mTagInput.getText().toString().trim()) || !mImagePaths.isEmpty() || hasVoice();
	}

	/**
	 * Hands the entry with its files to the service, new ("HaveNewData") or edited ("alterData").
	 */
	final void saveEntry() {
		refreshImages();
		mEntry.setMemo(mTagInput.getText().toString().trim());
		Intent intent = new Intent(this, ZTAssistService.class);
		if (mEntry.getLocalId() > 0) {
			intent.putExtra("intent", "alterData");
		} else {
			intent.putExtra("intent", "HaveNewData");
			mEntry.setSrc("手工记录");
			mEntry.setAddTime(System.currentTimeMillis());
		}
		intent.putExtra("pathStr", mPathStrings);
		if (mVoiceSize > 0)
			intent.putExtra("dataSize", mVoiceSize);
		Bundle bundle = new Bundle();
		bundle.putSerializable("entry", mEntry);
		intent.putExtra("bundle", bundle);
		startService(intent);
	}

	final void openAlbum() {
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("count", mImagePaths.size());
		startActivityForResult(intent, 1);
	}

	final void openCamera() {
		File file = new File(ImageUtil.getSdCardPath() + "/cyvomex/smartassist/camera.jpg");
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 2);
	}

	/**
	 * 0 the recording popup, 2 the share targets.
	 */
	final void showPopupWindow(int type) {
		View view;
		mPopup = new PopupWindowHelper(this);
		if (type == 0) {
			view = LayoutInflater.from(this).inflate(R.layout.speakanim, null);
			mCircleImage = (ImageView) view.findViewById(R.id.ivCircle);
			mAnimationView = (ImageView) view.findViewById(R.id.ivWave);
			mRecordContainer = view.findViewById(R.id.rlContainer);
			mRecordButton = (Button) view.findViewById(R.id.ivRecord);
			mRecordHint = (TextView) view.findViewById(R.id.tv_showimmerec);
			mTimeView = (ZTTimeView) view.findViewById(R.id.tv_timeshow);
			mStopRecordButton = (Button) view.findViewById(R.id.btn_stoprecord);
			mHintText = (TextView) view.findViewById(R.id.tv_hint);
			mRecordContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSizer(this));
			mRecordButton.setOnClickListener(new SpeakClickListener(this));
			mStopRecordButton.setOnClickListener(clickListener);
			mTimeView.setTimeViewListener(new RecordProgressListener(this));
			// recordings may last ten minutes (RecordProgressListener stops at 600 s)
			mTimeView.setCount(600);
			mTimeView.scheduleTick();
			if (mRecognizer.isVadEnabled()) {
				RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setRepeatCount(Animation.INFINITE);
				rotate.setInterpolator(new LinearInterpolator());
				rotate.setDuration(2000);
				mCircleImage.startAnimation(rotate);
			} else {
				mCircleImage.setVisibility(View.GONE);
				mHintText.setVisibility(View.VISIBLE);
				mHintText.setText("未开启网络，只能存为本地语音");
				mStopRecordButton.setText("说完了");
			}
			mPopup.configure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, view);
			mPopup.setBackground(new ColorDrawable(0x50000000));
			mPopup.applyAnimStyle();
			mPopup.showBottom(findViewById(R.id.ll_newcollect));
			updateVolumeAnimation();
		} else if (type == 2) {
			view = LayoutInflater.from(this).inflate(R.layout.share, null);
			view.findViewById(R.id.button1).setOnClickListener(clickListener);
			view.findViewById(R.id.button2).setOnClickListener(clickListener);
			view.findViewById(R.id.button3).setOnClickListener(clickListener);
			view.findViewById(R.id.button4).setOnClickListener(clickListener);
			view.findViewById(R.id.button5).setOnClickListener(clickListener);
			mPopup.configure(LayoutParams.MATCH_PARENT, AppConfig.screenHeight / 5, view);
			mPopup.setOutsideTouchable(true);
			mPopup.setFocusable(true);
			mPopup.applyAnimStyle();
			mPopup.setOnDismissListener(new WindowAlphaResetListener(this));
			mPopup.showBottom(findViewById(R.id.ll_newcollect));
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
		}
	}

	final void stopVoicePlayer() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.stop();
	}

	final void stopAllVoice() {
		if (mRecognizer != null && mRecognizer.isVadEnabled())
			mRecognizer.stopRecording();
		if (mVoiceRecorder != null && mVoiceRecorder.isRecording())
			mVoiceRecorder.stop();
		if (mTimeView != null)
			mTimeView.stop();
	}

	/**
	 * Shows the candidate places in the spinner and attaches them and the current fix to the entry.
	 */
	final void updateGpsList(List<String> list) {
		mGpsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		mGpsSpinner.setAdapter(mGpsAdapter);
		mEntry.setCandiLocs(list);
		mEntry.setGps(AppConfig.currentGps);
		mModified = true;
	}

	/**
	 * Full path of the first photo, the one shared; "" without photos.
	 */
	final String getFirstImagePath() {
		if (mImagePaths.isEmpty())
			return "";
		String name = mImagePaths.get(0);
		return name.contains("/") ? name
				: ImageUtil.getSdCardPath() + "/cyvomex/smartassist/" + AppConfig.channelId + "/image/" + name;
	}

	/**
	 * Full-screen pager over the photos, starting at index, with a delete button.
	 */
	final void startPhotoZoom(int index, View v) {
		if (index >= mImagePaths.size())
			return;
		View view = LayoutInflater.from(this).inflate(R.layout.pwpviewpager, null);
		TextView numView = (TextView) view.findViewById(R.id.tv_shownum);
		mPageViews = new ArrayList<View>();
		for (int i = 0; i < mImagePaths.size(); i++) {
			PhotoView page = new PhotoView(this);
			page.setOnListener(new PhotoTapListener(this));
			mPageViews.add(page);
		}
		mPagerAdapter = new ImagePagerAdapter(this, mPageViews, mImagePaths);
		ImageViewPager pager = new ImageViewPager(this);
		pager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setAdapter(mPagerAdapter);
		((RelativeLayout) view.findViewById(R.id.addviewpager)).addView(pager);
		pager.setCurrentItem(index);
		pager.setOnPageChangeListener(new PhotoPageChangeListener(this, numView));
		mCurrentPage = index;
		numView.setText((index + 1) + " / " + mImagePaths.size());
		View delete = view.findViewById(R.id.btn_deletephoto);
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(new DeletePhotoClickListener(this, numView));
		mPreviewPopup = new PopupWindowHelper(this);
		mPreviewPopup.configure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, view);
		mPreviewPopup.setBackground(new ColorDrawable(0xFF000000));
		mPreviewPopup.setFocusable(true);
		mPreviewPopup.setOnDismissListener(new PreviewDismissListener(this));
		mPreviewPopup.showBottom(v);
	}

	final void releaseRecordViews() {
		if (mCircleImage != null)
			mCircleImage.clearAnimation();
		if (mPopup != null)
			mPopup.dismiss();
		mPopup = null;
	}

	/**
	 * Lays the tiles out again, numbered by position, the add tile only under nine photos, and
	 * copies the photo names into mPathStrings[0..8].
	 */
	final void refreshImages() {
		FixGridLayout grid = (FixGridLayout) findViewById(R.id.fix_images);
		grid.removeAllViews();
		for (int i = 0; i < mImageViews.size(); i++) {
			mImageViews.get(i).setTag(Integer.valueOf(i));
			grid.addView(mImageViews.get(i));
		}
		mImageViews.get(mImageViews.size() - 1).setVisibility(mImageViews.size() > 9 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < 9; i++)
			mPathStrings[i] = i < mImagePaths.size() ? mImagePaths.get(i) : null;
	}

	/**
	 * One step of the volume wave (SoundHandler message 3), repeated while recording.
	 */
	final void updateVolumeAnimation() {
		if (mAnimationView == null)
			return;
		if (mVolume > 3000)
			mVolume = 3000;
		float scale = mVolume * 0.25f / 3000.0f + 0.75f;
		if (mVoiceRecorder != null && mVoiceRecorder.isRecording() || mRecognizer.isRecording())
			mHandler.sendEmptyMessageDelayed(3, 140);
		Animation scaleAnimation = new ScaleAnimation(mLastScale, scale, mLastScale, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(150);
		mLastScale = scale;
		float alpha = mVolume / 3000.0f;
		Animation alphaAnimation = new AlphaAnimation(mLastAlpha, alpha);
		alphaAnimation.setDuration(150);
		mLastAlpha = alpha;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		mAnimationView.startAnimation(set);
	}

	/**
	 * A new tile (add_image until its thumbnail comes) just before the add tile.
	 */
	private ImageView addTile() {
		ImageView tile = new ImageView(this);
		tile.setId(10010);
		tile.setImageResource(R.drawable.add_image);
		tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tile.setOnClickListener(clickListener);
		mImageViews.add(Math.max(0, mImageViews.size() - 1), tile);
		return tile;
	}

	/**
	 * The voice bar, its width growing with the length up to 20 s.
	 */
	private void showVoice() {
		mVoiceLayout.setVisibility(View.VISIBLE);
		mSpeakTagText.setVisibility(View.VISIBLE);
		mVoiceDeleteButton.setVisibility(View.VISIBLE);
		mSpeakTagText.setWidth(AppConfig.screenWidth / 5 + AppConfig.screenWidth / 3 * Math.min(mVoiceSize, 20) / 20);
		mSpeakTimeText.setVisibility(View.VISIBLE);
		mSpeakTimeText.setText(mVoiceSize + "\'");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcollect);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppConfig.screenWidth = dm.widthPixels;
		AppConfig.screenHeight = dm.heightPixels;

		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		mRecognizer = new SpeechRecognizer(getApplicationContext(), mRecordCallback, new RecordEventAdapter(this));
		mRecognizer.setVadEnabled(true);
		mShareHelper = new ShareHelper(this);

		int[] ids = { R.id.btn_back, R.id.btn_speak, R.id.lin_showvoice, R.id.btn_save, R.id.btn_images,
				R.id.btn_photos, R.id.btn_deletecoll, R.id.btn_alerttype, R.id.btn_voicedelete, R.id.et_inputtag,
				R.id.btn_local, R.id.btn_deletelocal, R.id.btn_share };
		for (int id : ids)
			findViewById(id).setOnClickListener(clickListener);
		mTagInput = (EditText) findViewById(R.id.et_inputtag);
		mTagInput.setFocusable(false);
		mTagInput.setOnTouchListener(new InputTagTouchListener(this));
		findViewById(R.id.ll_newcollect).setOnTouchListener(new CollectTouchListener(this));
		mVoiceLayout = findViewById(R.id.lin_showvoice);
		mVoiceDeleteButton = findViewById(R.id.btn_voicedelete);
		mSpeakTagText = (TextView) findViewById(R.id.btn_showvoice);
		mSpeakTimeText = (TextView) findViewById(R.id.tv_voicelength);
		mGpsLayout = findViewById(R.id.lin_local);
		mGpsSpinner = (Spinner) findViewById(R.id.sp_local);
		mGpsSpinner.setOnItemSelectedListener(new TagSelectListener(this));
		FixGridLayout grid = (FixGridLayout) findViewById(R.id.fix_images);
		grid.setmCellWidth((AppConfig.screenWidth - 80) / 3);
		grid.setmCellHeight((AppConfig.screenWidth - 80) / 3);
		addTile();

		mFlag = getIntent().getIntExtra("flag", -1);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			mEntry = (FavEntry) bundle.getSerializable("entry");
			if (mEntry.getMemo() != null)
				mTagInput.setText(mEntry.getMemo());
			List<SyncRecord> list = CollectionStore.getInstance(this).listResources(mEntry.getLocalId(), 1);
			for (int i = 0; list != null && i < list.size(); i++) {
				SyncRecord record = list.get(i);
				if (record.getResType() == 0 && mImagePaths.size() < 9) {
					String name = record.getPath();
					mImagePaths.add(name);
					Bitmap bm = ImageUtil.decodeSampledBitmap(name.contains("/") ? name : ImageUtil.getSdCardPath()
							+ "/cyvomex/smartassist/" + AppConfig.channelId + "/image/" + name, 100, 100);
					ImageView tile = addTile();
					if (bm != null)
						tile.setImageBitmap(bm);
				} else if (record.getResType() == 1) {
					mPathStrings[9] = record.getPath();
					mVoiceSize = record.getDataSize();
				} else if (record.getResType() == 2) {
					mPathStrings[10] = record.getPath();
				}
			}
			if (mEntry.getCandiLocs() != null && mEntry.getCandiLocs().size() > 0) {
				mTagList = new ArrayList<String>(mEntry.getCandiLocs());
				mGpsLayout.setVisibility(View.VISIBLE);
				updateGpsList(mTagList);
				mModified = false;
			}
		} else {
			mEntry = new FavEntry();
			findViewById(R.id.btn_deletecoll).setVisibility(View.GONE);
		}
		if (mFlag == 3) {
			mPathStrings[9] = getIntent().getStringExtra("voicepath");
			mVoiceSize = getIntent().getIntExtra("dataSize", 0);
		}
		if (hasVoice())
			showVoice();
		refreshImages();
		if (mFlag == 1)
			openCamera();
		else if (mFlag == 2)
			openAlbum();
	}

	/**
	 * Album (1) returns "paths", the camera (2) its output file: tiles come at once, thumbnails and
	 * the stored copies from a ThumbnailLoader.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> paths = new ArrayList<String>();
		if (resultCode == RESULT_OK && requestCode == 1 && data != null
				&& data.getStringArrayListExtra("paths") != null) {
			paths = data.getStringArrayListExtra("paths");
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			File file = new File(ImageUtil.getSdCardPath() + "/cyvomex/smartassist/camera.jpg");
			if (file.exists())
				paths.add(file.getPath());
		}
		if (paths.isEmpty())
			return;
		int start = mImageViews.size() - 1;
		for (int i = 0; i < paths.size(); i++)
			addTile();
		mImageChanged = true;
		refreshImages();
		new Thread(new ThumbnailLoader(this, paths, start,
				getSharedPreferences("smartassist", MODE_PRIVATE).getInt("imagesize", 1))).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopup != null && mPopup.isShowing()) {
				stopAllVoice();
				mPopup.dismiss();
				mPopup = null;
			} else {
				findViewById(R.id.btn_back).performClick();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopVoicePlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopAllVoice();
		releaseRecordViews();
		if (mPreviewPopup != null)
			mPreviewPopup.dismiss();
		mSoundPool.release();
		mRecognizer.release();
	}
}
