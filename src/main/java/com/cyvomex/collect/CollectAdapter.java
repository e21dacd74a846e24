package com.cyvomex.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvomex.cache.CollectionStore;
import com.cyvomex.config.AppConfig;
import com.cyvomex.bitmap.BitmapCache;
import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SyncRecord;
import com.cyvomex.pager.ImageViewPager;
import com.cyvomex.pager.PageImageView;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.smartassist.NewCollectActivity;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PopupWindowHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收藏界面的适配器，用于在收藏界面中显示收藏项的内容
 */
public class CollectAdapter extends BaseAdapter {

	List entries;
	CollectionStore store;
	Context context;
	private long offset = 0;
	private int pageSize = 20;
	private int searchType = 1;
	private String keyword;
	com.cyvomex.callback.FragmentChangeListener changeListener;// Fragment切换监听
	com.cyvomex.speech.SpeechPlayer voicePlayer;
	ImagePagerAdapter iadapter;
	PopupWindowHelper popupWindow;

	long playingId = -1;
	private int startIndex = 0;
	private View.OnClickListener itemClickListener = new ListClickListener(this);
	List pageViews;
	int currentPage;

	public CollectAdapter(Context ctx, int source) {
		super();
		this.context = ctx;
		this.store = CollectionStore.getInstance(ctx);
		this.entries = new ArrayList();
		// Source 2 starts empty, and nothing loads until search or loadNextPage is called.
		if (source != 2) {
			fetchPage();
		}

	}

	/**
	 * 创建用于浏览图片的翻页视图
	 * 
	 * @param position
	 * @param list
	 * @return
	 */
	View createPagerView(int position, List list) {
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pwpviewpager, null);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.addviewpager);
		TextView numView = (TextView) view.findViewById(R.id.tv_shownum);
		int size = list.size();
		// The counter is 1-based, so position 0 of 5 shows "1 / 5".
		this.currentPage = position;
		numView.setText(String.valueOf(this.currentPage + 1) + " / " + size);
		if (pageViews != null) {
			pageViews.clear();
			pageViews = null;
		}
		pageViews = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			PageImageView pageView = new PageImageView(context);
			pageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			pageView.setOnListener(new PopupCallback(this));
			pageViews.add(pageView);
		}
		ImageViewPager pager = new ImageViewPager(context);
		pager.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The previous pager adapter's images are released before it is replaced. pageViews is
		// rebuilt the same way, with one PageImageView per record.
		if (iadapter != null) {
			iadapter.releaseImages();
			iadapter = null;
		}
		List paths = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			paths.add(((SyncRecord) list.get(i)).getPath());
		}
		iadapter = new ImagePagerAdapter(context, pageViews, paths);
		pager.setAdapter(iadapter);
		layout.addView(pager);
		// Set after setAdapter, because the item index refers to the adapter's pages.
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(new PageChangeListener(this, numView, size));
		return view;
	}

	/**
	 * 该方法用于填充从本地缓存机制中查询的记录
	 * 
	 * @return 本次查询是否取满一页
	 */
	private boolean fetchPage() {
		// offset is the number of rows already loaded and serves as the next query start. A null
		// result leaves it unchanged, so the same page is asked for again next time.
		List list = this.store.queryCollections(offset, pageSize, startIndex,
				searchType, keyword);

		if (entries == null) {
			entries = new ArrayList();
		}
		boolean flag = false;
		if (list != null) {
			entries.addAll(list);
			AppUtils.logDebug("this.list.size = " + entries.size());
			AppUtils.logDebug("list.size = " + list.size());
			notifyDataSetChanged();
			offset += list.size();
			// True only when a full page came back. A short page, an empty page or null means
			// there is nothing more to load.
			if (list.size() >= pageSize) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			AppUtils.logDebug("list == null");
			flag = false;
			if (entries != null) {
				notifyDataSetChanged();
			}
		}
		return flag;
	}

	/**
	 * 该方法用于刷新界面
	 */
	public void refresh(int ref_type) {
		if (ref_type == 0) {
			offset++;
		}
		startIndex = 0;

		// Reloads rows 0..offset in a single query, so the list keeps its current depth instead of
		// falling back to one page. With ref_type 0 the window first widens by one row.
		List list = this.store.queryCollections(0, offset, startIndex,
				searchType, keyword);

		if (entries == null) {
			entries = new ArrayList();
		}
		entries.clear();

		if (list != null && list.size() > 0) {
			entries.addAll(list);
			AppUtils.logDebug("list.size() = " + list.size());
		}
		notifyDataSetChanged();
		AppUtils.logDebug("刷新了");
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {

		return entries.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.collectitem, parent, false);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_showtime);
			holder.voiceButton = (TextView) convertView
					.findViewById(R.id.btn_showvoice);
			holder.voiceLayout = (LinearLayout) convertView
					.findViewById(R.id.lin_showvoice);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.iv_show1);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.iv_show2);
			holder.imageView3 = (ImageView) convertView
					.findViewById(R.id.iv_show3);
			holder.imageView4 = (ImageView) convertView
					.findViewById(R.id.iv_show4);
			holder.imageView5 = (ImageView) convertView
					.findViewById(R.id.iv_show5);
			holder.imageView6 = (ImageView) convertView
					.findViewById(R.id.iv_show6);
			holder.imageView7 = (ImageView) convertView
					.findViewById(R.id.iv_show7);
			holder.imageView8 = (ImageView) convertView
					.findViewById(R.id.iv_show8);
			holder.imageView9 = (ImageView) convertView
					.findViewById(R.id.iv_show9);
			holder.memoView = (TextView) convertView
					.findViewById(R.id.tv_showmemo);
			holder.urlView = (TextView) convertView
					.findViewById(R.id.tv_showurl);
			holder.voiceLengthView = (TextView) convertView
					.findViewById(R.id.tv_voicelength);
			holder.timeLayout = (LinearLayout) convertView
					.findViewById(R.id.showtimellin);
			holder.yearView = (TextView) convertView
					.findViewById(R.id.tv_showyear);
			holder.dayView = (TextView) convertView
					.findViewById(R.id.tv_showday);
			holder.dayPointView = (TextView) convertView
					.findViewById(R.id.tv_showdaypoint);
			holder.dayLineView = (TextView) convertView
					.findViewById(R.id.tv_showdayline);
			holder.collectLayout = (RelativeLayout) convertView
					.findViewById(R.id.rel_coll);
			holder.goButton = (ImageView) convertView.findViewById(R.id.iv_go);
			holder.timePointView = (ImageView) convertView
					.findViewById(R.id.iv_showtimepoint);

			holder.voiceLayout.setOnClickListener(this.itemClickListener);
			holder.urlView.setOnClickListener(this.itemClickListener);
			holder.imageView1.setOnClickListener(this.itemClickListener);
			holder.imageView2.setOnClickListener(this.itemClickListener);
			holder.imageView3.setOnClickListener(this.itemClickListener);
			holder.imageView4.setOnClickListener(this.itemClickListener);
			holder.imageView5.setOnClickListener(this.itemClickListener);
			holder.imageView6.setOnClickListener(this.itemClickListener);
			holder.imageView7.setOnClickListener(this.itemClickListener);
			holder.imageView8.setOnClickListener(this.itemClickListener);
			holder.imageView9.setOnClickListener(this.itemClickListener);
			holder.goButton.setOnClickListener(this.itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Alternating background per row, keyed on even or odd position.
		if (position % 2 == 0) {
			holder.collectLayout.setBackgroundColor(0xFFF6F6F8);// 底色颜色灰白色
		} else {
			holder.collectLayout.setBackgroundColor(0xFFEBEDF0);
		}

		FavEntry entry = (FavEntry) entries.get(position);
		holder.timePointView.setImageResource(entry.getState() == 1 ? R.drawable.pointline
				: R.drawable.pointline_empty);
		// Recycled rows keep the visibility left by their previous binding, so every header view
		// is hidden first and then reshown only where needed.
		holder.yearView.setVisibility(View.GONE);
		holder.dayView.setVisibility(View.GONE);
		holder.dayPointView.setVisibility(View.GONE);
		holder.dayLineView.setVisibility(View.GONE);
		// 第一个item
		if (position == 0) {
			String dateTime = AppUtils.getRelativeDayLabel(entry.getAddTime());
			holder.dayView.setVisibility(View.VISIBLE);
			holder.dayView.setText("" + dateTime);
			holder.dayPointView.setVisibility(View.VISIBLE);
			holder.dayLineView.setVisibility(View.VISIBLE);
		} else {
			String yearDateTime = AppUtils.getYearLabel(entry.getAddTime());
			if (!yearDateTime.equals(AppUtils
					.getYearLabel(((FavEntry) entries.get(position - 1))
							.getAddTime()))) {
				holder.yearView.setVisibility(View.VISIBLE);
				holder.yearView.setText("" + yearDateTime);
			}
			String dateTime = AppUtils.getRelativeDayLabel(entry.getAddTime());
			if (!dateTime.equals(AppUtils
					.getRelativeDayLabel(((FavEntry) entries.get(position - 1))
							.getAddTime()))) {
				holder.dayView.setVisibility(View.VISIBLE);
				holder.dayPointView.setVisibility(View.VISIBLE);
				holder.dayLineView.setVisibility(View.VISIBLE);
				holder.dayView.setText("" + dateTime);
			}
		}

		if (entry.getAddTime() == 0 || "".equals(entry.getAddTime())) {
			holder.timeView.setText("");
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
			String dateTime = AppUtils.formatTime(entry.getAddTime(), "HH:mm");
			holder.timeView.setText("" + dateTime);
		}
		// 判断备忘与url的显示
		if (entry.getMemo() == null || "".equals(entry.getMemo())) {
			holder.memoView.setVisibility(View.GONE);
		} else {
			if (entry.getMemoType() == 0) {
				holder.memoView.setVisibility(View.VISIBLE);
				holder.memoView.setText(entry.getMemo());
			} else {
				holder.memoView.setVisibility(View.GONE);
				// For a non-zero memo type the memo text is hidden. The text inside its <title>
				// element, if any, becomes the entry's url and is shown by urlView below.
				Pattern p = Pattern.compile("(?<=<title>)[\\s\\S]+?(?=</title>)");
				Matcher m = p.matcher(entry.getMemo());
				if (m.find()) {
					((FavEntry) entries.get(position)).setUrl(m.group());
				}
			}
		}

		int imgCount = 0;
		List list = store.listResources(entry.getLocalId(), 1);
		int voiceLength = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (((SyncRecord) list.get(i)).getResType() == 2) {
					entry.setVideoId(((SyncRecord) list.get(i)).getLocalId());
					list.remove(i);
					i--;
				} else if (((SyncRecord) list.get(i)).getResType() == 1) {
					entry.setVoiceId(((SyncRecord) list.get(i)).getLocalId());
					voiceLength = ((SyncRecord) list.get(i)).getDataSize();
					list.remove(i);
					i--;
				}
			}
			// May exceed nine, but only the first nine images get a view.
			imgCount = list.size();
		}

		holder.imageView1.setVisibility(imgCount > 0 ? View.VISIBLE
				: View.GONE);
		holder.imageView2.setVisibility(imgCount > 1 ? View.VISIBLE
				: View.GONE);
		holder.imageView3.setVisibility(imgCount > 2 ? View.VISIBLE
				: View.GONE);
		holder.imageView4.setVisibility(imgCount > 3 ? View.VISIBLE
				: View.GONE);
		holder.imageView5.setVisibility(imgCount > 4 ? View.VISIBLE
				: View.GONE);
		holder.imageView6.setVisibility(imgCount > 5 ? View.VISIBLE
				: View.GONE);
		holder.imageView7.setVisibility(imgCount > 6 ? View.VISIBLE
				: View.GONE);
		holder.imageView8.setVisibility(imgCount > 7 ? View.VISIBLE
				: View.GONE);
		holder.imageView9.setVisibility(imgCount > 8 ? View.VISIBLE
				: View.GONE);

		if (imgCount > 0) {
			loadThumbnail(holder.imageView1, ((SyncRecord) list.get(0))
					.getPath(), ((SyncRecord) list.get(0)).getResId());

			// Each visible thumbnail is tagged with the whole image list, so a click on any of
			// them can reach all images of the entry.
			holder.imageView1.setTag(list);
		}
		if (imgCount > 1) {
			loadThumbnail(holder.imageView2, ((SyncRecord) list.get(1))
					.getPath(), ((SyncRecord) list.get(1)).getResId());

			holder.imageView2.setTag(list);
		}
		if (imgCount > 2) {
			loadThumbnail(holder.imageView3, ((SyncRecord) list.get(2))
					.getPath(), ((SyncRecord) list.get(2)).getResId());
			holder.imageView3.setTag(list);
		}
		if (imgCount > 3) {
			loadThumbnail(holder.imageView4, ((SyncRecord) list.get(3))
					.getPath(), ((SyncRecord) list.get(3)).getResId());
			holder.imageView4.setTag(list);
		}
		if (imgCount > 4) {
			loadThumbnail(holder.imageView5, ((SyncRecord) list.get(4))
					.getPath(), ((SyncRecord) list.get(4)).getResId());
			holder.imageView5.setTag(list);
		}
		if (imgCount > 5) {
			loadThumbnail(holder.imageView6, ((SyncRecord) list.get(5))
					.getPath(), ((SyncRecord) list.get(5)).getResId());
			holder.imageView6.setTag(list);
		}
		if (imgCount > 6) {
			loadThumbnail(holder.imageView7, ((SyncRecord) list.get(6))
					.getPath(), ((SyncRecord) list.get(6)).getResId());
			holder.imageView7.setTag(list);
		}
		if (imgCount > 7) {
			loadThumbnail(holder.imageView8, ((SyncRecord) list.get(7))
					.getPath(), ((SyncRecord) list.get(7)).getResId());
			holder.imageView8.setTag(list);
		}
		if (imgCount > 8) {
			loadThumbnail(holder.imageView9, ((SyncRecord) list.get(8))
					.getPath(), ((SyncRecord) list.get(8)).getResId());
			holder.imageView9.setTag(list);
		}

		if (entry.getUrl() == null || "".equals(entry.getUrl())) {
			holder.urlView.setVisibility(View.GONE);
		} else {
			holder.urlView.setVisibility(View.VISIBLE);
			holder.urlView.setText("" + entry.getUrl());
			// urlView and goButton carry the row position, and voiceLayout carries the voice id.
			// This is what the shared click listener receives from them.
			holder.urlView.setTag(Integer.valueOf(position));
		}

		int voiceInit = com.cyvomex.config.AppConfig.screenWidth / 10;// 语音键默认宽度
		int maxHeight = com.cyvomex.config.AppConfig.screenWidth / 2;// 该宽度为屏幕宽度一半
		int ranges = 2 * com.cyvomex.config.AppConfig.screenWidth / 5;// 语音时间范围
		int max = 20;// 语音时间最大
		int playtime = voiceLength;

		// Voice bar width grows linearly up to 20 seconds, then is capped. For screenWidth 720:
		// voiceInit 72, ranges 288, maxHeight 360. 10 s gives 288*10/20+72 = 216, and 20 s gives
		// 360, so the cap is reached without a jump. Integer division truncates.
		int width = (playtime > max ? maxHeight : ((ranges * playtime / max) + voiceInit));
		holder.voiceLayout.setVisibility(entry.getVoiceId() == 0 ? View.GONE
				: View.VISIBLE);
		holder.voiceButton.setVisibility(entry.getVoiceId() == 0 ? View.GONE
				: View.VISIBLE);
		holder.voiceButton.setWidth(width);
		holder.voiceLayout.setTag(entry.getVoiceId());
		holder.voiceLengthView.setVisibility(playtime == 0 ? View.GONE
				: View.VISIBLE);

		holder.voiceLengthView.setText(String.valueOf(playtime) + "'");
		// The time row follows the voice button, and the length label is hidden whenever there is
		// no voice, even if a length was read.
		holder.timeLayout.setVisibility(holder.voiceButton.getVisibility());
		if (holder.voiceButton.getVisibility() == View.GONE) {
			holder.voiceLengthView.setVisibility(View.GONE);
		}

		// GO 按钮
		holder.goButton.setTag(Integer.valueOf(position));
		if (((FavEntry) entries.get(position)).getSemAction() != null
				&& !"".equals(((FavEntry) entries.get(position))
						.getSemAction())) {
			holder.goButton.setVisibility(View.VISIBLE);
		} else {
			holder.goButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setChangeListener(
			com.cyvomex.callback.FragmentChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * 该方法用于从缓存中分页查出数据在listview中显示出来
	 * 
	 * @return 本次查询是否取满一页
	 */
	public boolean loadNextPage() {
		return fetchPage();
	}

	/**
	 * 该方法用于查找指定条件下的收藏项。
	 * 
	 * @return 本次查询是否取满一页
	 */
	public boolean search(int type, String str) {
		AppUtils.logDebug("searchType = " + type + " condition" + str);
		// offset and entries are reset before fetching, so the results replace the current list
		// rather than being appended to it.
		offset = 0;
		this.searchType = type;
		entries.clear();
		keyword = str;
		startIndex = 0;
		return fetchPage();
	}

	/**
	 * 该方法用于释放各种资源
	 * 
	 */
	public void release() {
		if (voicePlayer != null) {
			if (voicePlayer.isPlaying()) {
				voicePlayer.stop();
			}
			voicePlayer = null;
		}
		if (iadapter != null) {
			iadapter.releaseImages();
			iadapter = null;
		}
		// entries becomes null, and getCount and getView do not recreate it, so the adapter must
		// not be bound to a list after release.
		if (entries != null) {
			entries.clear();
			entries = null;
		}
		if (pageViews != null) {
			pageViews.clear();
			pageViews = null;
		}
	}

	/**
	 * 删除选定项的内容
	 * 
	 * @param pos
	 */
	public void deleteItem(int pos) {
		AppUtils.logDebug("delete pos = " + pos);
		// Negative positions are ignored. The row is not removed from entries here, because
		// deletion by local id is handed to ZTAssistService.
		if (pos >= 0) {
			Intent it = new Intent(context, ZTAssistService.class);
			it.putExtra("intent", "deleteData");
			it.putExtra("deleteid", ((FavEntry) entries.get(pos))
					.getLocalId());
			context.startService(it);

		}
	}

	/**
	 * 停止语音播放
	 */
	public void stopVoice() {
		if (voicePlayer != null && voicePlayer.isPlaying()) {
			voicePlayer.stop();
		}
	}

	/**
	 * 修改修改的内容
	 * 
	 * @param pos
	 */
	public void editItem(int pos) {
		AppUtils.logDebug("alter pos = " + pos);
		if (pos >= 0) {
			Intent intent = new Intent(context, NewCollectActivity.class);
			Bundle b = new Bundle();
			// Requires that the stored entry is Serializable.
			b.putSerializable("entry", (Serializable) entries.get(pos));
			intent.putExtra("bundle", b);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_keep);

		}
	}

	/**
	 * 该方法用于获取照片路径
	 * 
	 * @param position
	 * @return
	 */
	public String getImagePath(int position) {
		long id = ((FavEntry) entries.get(position)).getLocalId();
		List list = store.listResources(id, 1);
		String path = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Returns the path of the first count-0 record only, or "" if the entry has none.
				if (((SyncRecord) list.get(i)).getResType() == 0) {
					String first_path = Environment.getExternalStorageDirectory()
							.toString()
							+ "/cyvomex/smartassist"
							+ "/"
							+ AppConfig.channelId + "/image";
					path = ((SyncRecord) list.get(i)).getPath();
					if (!path.contains("/")) {
						path = first_path + "/" + path;
					}
					break;
				}
			}
		}

		return path;
	}

	/**
	 * 获取该条收藏项
	 * 
	 * @param position
	 */
	public FavEntry getEntry(int position) {

		return (FavEntry) entries.get(position);
	}

	/**
	 * 用于加载显示图片
	 * 
	 * @param image
	 * @param imagePath
	 * @param updateTime
	 */
	private void loadThumbnail(ImageView image, String imagePath, long updateTime) {
		// The thumbnail is a square a quarter of the screen wide minus 15 px. For example, 720
		// gives 165 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				AppConfig.screenWidth / 4 - 15, AppConfig.screenWidth / 4 - 15);
		lp.setMargins(2, 1, 2, 1);
		image.setLayoutParams(lp);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setPadding(2, 1, 2, 1);
		
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/cyvomex/smartassist" + "/" + AppConfig.channelId + "/image";
		
		if (imagePath != null && !"".equals(imagePath)) {

			// A key without "/" is a bare file name inside the channel's image folder. A key
			// containing "/" is used as a full path. getImagePath applies the same rule.
			if (!imagePath.contains("/")) {
				imagePath = path + "/" + imagePath;
			}
				// The cache key is the full path. On a miss, the bitmap is decoded at about
				// 120x120 and stored in the cache.
				Bitmap bm = BitmapCache.getInstance(context)
						.get(imagePath);
				if (bm == null) {
					if (ImageUtil.isSdCardMounted()) {
	
						bm = ImageUtil.decodeSampledBitmap(imagePath, 120, 120);
	
						BitmapCache.getInstance(context).put(imagePath, bm);
					} else {// 未插SD卡需提示用户
						// When external storage is not mounted, a toast appears and the
						// placeholder image is used.
						Toast.makeText(context, "外部存储不可用", Toast.LENGTH_LONG).show();
					}
				}
	
				if (bm != null) {
	
					image.setImageBitmap(bm);
	
				} else {
					
					image.setImageResource(R.drawable.add_image);
	
				}
				
		} else {
			image.setImageResource(R.drawable.add_image);
		}
	}

	/**
	 * Caches the child views of one collectitem row so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView timeView;
		TextView voiceButton;
		LinearLayout voiceLayout;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
		ImageView imageView5;
		ImageView imageView6;
		ImageView imageView7;
		ImageView imageView8;
		ImageView imageView9;
		TextView memoView;
		TextView urlView;
		TextView voiceLengthView;
		LinearLayout timeLayout;
		TextView yearView;
		TextView dayView;
		TextView dayPointView;
		TextView dayLineView;
		RelativeLayout collectLayout;
		ImageView goButton;
		ImageView timePointView;
	}

}
