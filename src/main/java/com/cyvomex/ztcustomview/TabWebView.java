/*
 * Shows the results of one ResultEntry, with a row of title tabs (only when there are at least two
 * results) and a content area. The constructor builds both and shows the first result. A tab tap
 * changes currentIndex, re-highlights the tabs and calls showItem, which clears the content area
 * and fills it with scrolling text for "htmltext" results or that tab's WebView for "url" results.
 * The WebViews sit in webViews by tab index, and their clients show loadingDialog while pages
 * load. The back, URL, title and status queries act on the current tab's WebView, and release
 * destroys every WebView.
 */
package com.cyvomex.ztcustomview;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvomex.config.AppConfig;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.model.SemResult;
import com.cyvomex.smartassist.R;

import java.util.ArrayList;
import java.util.List;

public class TabWebView extends LinearLayout
{
	private Context context;

	/**
	 * Tab i, webViews slot i and view id i all refer to result i of tabSet.getSemResults().
	 */
	ResultEntry tabSet;
	private int tabCount;
	/**
	 * Index of the selected result; TabClickListener sets it from the clicked tab's id.
	 */
	int currentIndex;
	/**
	 * One slot per tab, holding the WebView of a url-type result and null for any other, or a
	 * single WebView created on demand when there is only one result.
	 */
	private List webViews;
	private LinearLayout markGroup;
	private LinearLayout contentGroup;
	/**
	 * Shown and dismissed by the WebViewClients as pages start and finish loading.
	 */
	Dialog loadingDialog;

	private Button navButton;

	/**
	 * Set only by getCurrUrl; getPageStatus compares the live URL with it.
	 */
	private String currentUrl;

	private View.OnClickListener tabClickListener = new TabClickListener(this);

	public TabWebView(Context context, ResultEntry entry)
	{
		super(context);
		currentIndex = 0;
		tabCount = 0;
		webViews = new ArrayList();
		currentUrl = "";
		// With a null entry or no results nothing is built: the view stays empty, and context,
		// tabSet and loadingDialog stay null.
		if (entry != null && entry.getSemResults() != null && entry.getSemResults().length > 0)
		{
			this.context = context;
			tabSet = entry;
			tabCount = tabSet.getSemResults().length;
			loadingDialog = createLoadingDialog(context, "");
			// Overrides the non-cancelable setting made in createLoadingDialog, so the back key
			// can dismiss the dialog.
			loadingDialog.setCancelable(true);
			// buildTabs creates contentGroup, so it must run before showFirstItem, which shows the
			// first item inside it.
			buildTabs();
			showFirstItem();
		}
	}

	private Dialog createLoadingDialog(Context context, String loadingMsg)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = ((LinearLayout) view.findViewById(R.id.dialog_view));
		layout.setBackgroundResource(R.color.clear);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_loading);
		TextView loadingText = (TextView) view.findViewById(R.id.tv_loadingtext);
		loadingText.setText(loadingMsg);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		imageView.startAnimation(anim);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;
	}

	/**
	 * 显示Html文本(ScrollView)
	 *
	 * @param htmlText html文本
	 * @return the text view
	 */
	private View addHtmlView(String htmlText)
	{
		ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		contentGroup.addView(sv);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Html.fromHtml parses the markup, and concatenating it with "" turns the result into a
		// plain String, so the tags are removed and any styling spans are dropped.
		textView.setText("" + Html.fromHtml(htmlText));
		sv.addView(textView);
		return textView;
	}

	/**
	 * 根据Type显示理解模块的结果
	 */
	void showItem(SemResult item, int index)
	{
		// Removes the previous item, including a WebView that showUrl added, before adding the new
		// one; a type other than htmltext or url leaves the area empty.
		contentGroup.removeAllViews();
		String type = item.getType();
		if ("htmltext".equals(type))
		{
			if (navButton != null)
			{
				navButton.setVisibility(View.GONE);
			}
			addHtmlView(item.getContent());
		}
		else if ("url".equals(type))
		{
			if (navButton != null)
			{
				navButton.setVisibility(View.VISIBLE);
			}
			showUrl(item.getContent(), index);
		}
	}

	/**
	 * 显示网页(WebView)
	 */
	private void showUrl(String url, int currIndex)
	{
		if (currIndex < 0)
		{
			return;
		}
		// With a single result buildTabs creates no WebViews, so the first url display creates
		// one here.
		if (currIndex == 0 && webViews.size() == 0)
		{
			WebView wv = new WebView(context);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.setWebViewClient(new LoadingWebViewClient(this));
			webViews.add(wv);
		}
		// Indices past the list are ignored. With several tabs each url tab has its own non-null
		// slot, so the index maps straight to its WebView.
		if (currIndex < webViews.size())
		{
			WebView wv = (WebView) webViews.get(currIndex);
			wv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			contentGroup.addView(wv);
			// The URL is loaded on every display, so switching back to a tab loads its page again.
			wv.loadUrl(url);
		}
	}

	/**
	 * 更新当前文字标签高亮状态
	 */
	final void updateTabHighlight()
	{
		for (int i = 0; i < tabCount; i++)
		{
			// Tab views are found by id, which buildTabs set to each tab's index.
			View view = findViewById(i);
			// Example: with three tabs and currentIndex 1, tab 1 gets tag0 and tabs 0 and 2 get
			// btn_tag.
			view.setBackgroundResource(currentIndex == i ? R.drawable.tag0 : R.drawable.btn_tag);
		}
	}

	private void buildTabs()
	{
		markGroup = new LinearLayout(context);
		markGroup.setOrientation(LinearLayout.HORIZONTAL);
		markGroup.setGravity(Gravity.CENTER);
		markGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// markGroup is added before contentGroup, so the tab row comes first among this layout's
		// children.
		addView(markGroup);

		contentGroup = new LinearLayout(context);
		contentGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		addView(contentGroup);
		// With zero or one result there are no tabs and no WebViews, and showUrl then creates the
		// single WebView itself.
		if (tabSet == null || tabSet.getSemResults() == null || tabSet.getSemResults().length <= 1)
		{
			return;
		}
		for (int i = 0; i < tabCount; i++)
		{
			TextView tagText = new TextView(context);
			tagText.setOnClickListener(tabClickListener);
			tagText.setId(i);
			tagText.setGravity(Gravity.CENTER);
			tagText.setMaxLines(1);
			tagText.setEllipsize(TextUtils.TruncateAt.END);
			tagText.setBackgroundResource(currentIndex == i ? R.drawable.tag0 : R.drawable.btn_tag);
			// Each tab is a sixteenth of AppConfig.screenHeight tall; weight 1 gives every tab an
			// equal share of the row's spare width.
			tagText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppConfig.screenHeight / 16, 1));
			// Appending "" makes a null title show as the text "null".
			tagText.setText(tabSet.getSemResults()[i].getTitle() + "");
			markGroup.addView(tagText);
			// Keeps webViews aligned with the tab indices: a WebView for url results and a null
			// placeholder for any other type.
			if ("url".equals(tabSet.getSemResults()[i].getType()))
			{
				WebView wv = new WebView(context);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setDomStorageEnabled(true);
				wv.setWebViewClient(new MarkWebViewClient(this));
				webViews.add(wv);
			}
			else
			{
				webViews.add(null);
			}
		}
	}

	/**
	 * 获取中间网页View
	 */
	private void showFirstItem()
	{
		// A "chat" first result puts nothing in the content area; any other type goes through
		// showItem at index 0.
		if ("chat".equals(tabSet.getSemResults()[0].getType()))
		{
			if (navButton != null)
				navButton.setVisibility(View.GONE);
		}
		else
		{
			showItem(tabSet.getSemResults()[0], currentIndex);
		}
	}

	/**
	 * 尝试退回前一页
	 */
	public boolean goBackIfPossible()
	{
		boolean goBack = false;
		// Returns true only when the current tab has a WebView with back history; false means
		// nothing was done here.
		if (webViews != null && currentIndex < webViews.size() && webViews.get(currentIndex) != null
				&& ((WebView) webViews.get(currentIndex)).canGoBack())
		{
			((WebView) webViews.get(currentIndex)).goBack();
			goBack = true;
		}
		return goBack;
	}

	public int getPageStatus()
	{
		// Returns 2 when the current tab has no WebView, 0 when its URL differs from the one last
		// recorded by getCurrUrl, and 1 when they match.
		if (currentIndex < webViews.size() && webViews.get(currentIndex) != null)
		{
			if (!TextUtils.equals(currentUrl, ((WebView) webViews.get(currentIndex)).getUrl()))
			{
				return 0;
			}
			return 1;
		}
		return 2;
	}

	public void release()
	{
		// Destroys every non-null WebView, then drops the list, tabSet and dialog. Afterwards
		// goBackIfPossible, getCurrUrl and getTitle see a null webViews and return false or empty
		// text.
		if (contentGroup != null)
		{
			contentGroup.removeAllViews();
		}
		if (webViews != null && webViews.size() > 0)
		{
			for (int i = 0; i < webViews.size(); i++)
			{
				if (webViews.get(i) == null)
				{
					continue;
				}
				((WebView) webViews.get(i)).clearCache(true);
				((WebView) webViews.get(i)).removeAllViews();
				((WebView) webViews.get(i)).destroy();
			}
			webViews.clear();
			webViews = null;
		}
		tabSet = null;
		loadingDialog = null;
	}

	public SemResult getCurrItem()
	{
		return tabSet.getSemResults()[currentIndex];
	}

	public String getCurrUrl()
	{
		if (webViews != null && currentIndex < webViews.size() && webViews.get(currentIndex) != null)
		{
			// Side effect: the URL is stored, so a later getPageStatus reports 1 until the page
			// moves to another URL.
			currentUrl = ((WebView) webViews.get(currentIndex)).getUrl();
			return currentUrl;
		}
		return "";
	}

	public String getTitle()
	{
		// Title of the current tab's page, or empty text when that tab has no WebView.
		if(webViews!=null && currentIndex<webViews.size() && webViews.get(currentIndex)!=null){
			return ((WebView) webViews.get(currentIndex)).getTitle();
		}

		return "";
	}

}
