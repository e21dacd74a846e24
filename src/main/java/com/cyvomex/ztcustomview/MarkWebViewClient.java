/*
 * Gives the per-tab WebViews built by TabWebView.buildTabs the same loading-dialog behaviour: the
 * owner's dialog is shown on page start and dismissed, if showing, on finish.
 */
package com.cyvomex.ztcustomview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MarkWebViewClient extends WebViewClient
{
	final TabWebView owner;

	MarkWebViewClient(TabWebView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (owner.loadingDialog != null && owner.loadingDialog.isShowing())
		{
			owner.loadingDialog.dismiss();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		owner.loadingDialog.show();
	}
}
