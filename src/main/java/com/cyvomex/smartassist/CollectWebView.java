/*
 * Shows a web page inside the app. A launch whose "from" extra is "collect" carries a FavEntry:
 * the page loads from the entry's URL when "flag" is "url", or else renders its stored HTML memo.
 * Any other launch loads the "url" extra and titles the page with the "title" extra.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvomex.model.FavEntry;
import com.cyvomex.util.AppUtils;

public class CollectWebView extends BaseActivity {
	private Button backButton;// 返回按钮
	private View.OnClickListener backClickListener;// 返回按钮监听器

	private WebView webView;// web容器
	private TextView titleView;
	private FavEntry entry;

	public CollectWebView() {

		this.backClickListener = new WebBackClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectwebview);

		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		// 如果是因为收藏
		if ("collect".equals(from)) {
			// 取出存储的实体
			Bundle bundle = intent.getBundleExtra("entry");
			// The FavEntry arrives in the "entry" bundle extra under the key "bundle".
			entry = (FavEntry) bundle.getSerializable("bundle");
		}

		// 初始化内部视图(按钮、web容器)
		backButton = (Button) findViewById(R.id.btn_webback);
		// 注册返回按钮的监听器
		backButton.setOnClickListener(backClickListener);

		titleView = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		// 设置web客户端，使网页在本程序中打开，不用外部客户端
		webView.setWebViewClient(new CollectWebViewClient(this));
		if (entry != null) {
			AppUtils.logDebug("entry-->" + entry.toString());
			String flag = getIntent().getStringExtra("flag");
			// For a favourite, the title bar shows the entry's URL rather than a title.
			titleView.setText("" + entry.getUrl());
			if ("url".equals(flag)) {
				// 根据url链接加载页面
				webView.loadUrl(entry.getUrl());
			} else {
				// 根据网页继续加载页面
				webView.loadDataWithBaseURL("about:blank", entry.getMemo(),
						"text/html", "utf-8", null);
			}

		} else {
			// 取出通过intent传递的url
			String url = getIntent().getStringExtra("url");
			String title = getIntent().getStringExtra("title");
			titleView.setText(title);
			
			// 根据url加载要显示的页面
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared and the child views removed before destroy, and the field is set to
		// null so the destroyed WebView is not used again.
		if(webView!=null){
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		entry = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first steps through the page history. Only when there is no history does it close
		// the activity with a slide-out animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(0, R.anim.push_right_out);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
