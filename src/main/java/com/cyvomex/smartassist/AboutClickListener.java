/*
 * Handles taps on the about screen through the activity passed in. The back button closes that
 * activity with a slide-out animation. Two links open CollectWebView with "from", "url" and
 * "title" extras. One item opens a mail-app chooser addressed to a fixed recipient, and the share
 * button offers a plain-text share through a chooser.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {

	/**
	 * Held so the listener can finish the screen and start other activities from its context.
	 */
	final AboutCyvoMex activity;

	AboutClickListener(AboutCyvoMex activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views whose id has no case here are ignored.
		switch (v.getId()) {
		case R.id.btn_abback:
			// The animation is set right after finish so it applies to this closing transition.
			activity.finish();
			// 设置页面动画
			activity.overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.tv_website:
			Intent collectWebView = new Intent(activity, CollectWebView.class);
			collectWebView.putExtra("from", "setting");
			collectWebView.putExtra("url", "http://www.vendor.example/");
			collectWebView.putExtra("title", "晨光语音");
			activity.startActivity(collectWebView);
			break;
		case R.id.tv_terms:
			Intent collectWebView1 = new Intent(activity, CollectWebView.class);
			collectWebView1.putExtra("from", "setting");
			collectWebView1
					.putExtra(
							"url",
							"http://app.vendor.example:8081/SmartAssistant/release/help/service.html");
			collectWebView1.putExtra("title", "服务协议");
			activity.startActivity(collectWebView1);
			break;
		case R.id.tv_message:
			Intent contactIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			contactIntent.setType("plain/text");
			String[] mailto = { "info@vendor.example" };
			contactIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
			activity.startActivity(Intent.createChooser(contactIntent, "请选择邮件发送软件"));
			break;
		case R.id.btn_share:
			Intent shareIntent = new Intent(
					android.content.Intent.ACTION_SEND);
 			shareIntent.setType("text/plain");
 			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "晨光点滴");
 			shareIntent.putExtra(
 					Intent.EXTRA_TEXT,
 					"我正在使用一个神奇的应用 #晨光点滴# http://m.app.so.com/detail/index?pname=com.cyvomex.smartassist&id=2397231&from=timeline&isappinstalled=0");
 			// The flag is set on the inner share intent; the chooser wrapping it is started from
 			// the activity.
 			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			activity.startActivity(Intent.createChooser(shareIntent, "晨光点滴"));
			break;
		}
	}
}
