/*
 * Links a WebView's page loads to its TabWebView's loadingDialog, showing it when a page starts
 * and dismissing it, if showing, when the page finishes; TabWebView uses it for a lone result's
 * WebView.
 */
package com.cyvomex.ztcustomview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadingWebViewClient extends WebViewClient
{
	final TabWebView owner;

	LoadingWebViewClient(TabWebView owner)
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
