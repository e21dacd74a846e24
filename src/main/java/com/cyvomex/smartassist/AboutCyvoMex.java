/*
 * Shows the about screen. The back, website, message, terms and share views all use the one
 * AboutClickListener built in the constructor, which tells them apart. The version label is filled
 * from the app's version name.
 */
package com.cyvomex.smartassist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvomex.util.AppUtils;

public class AboutCyvoMex extends BaseActivity {

	private View.OnClickListener clickListener;

	public AboutCyvoMex() {

		this.clickListener = new AboutClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutztspeech);

		findViewById(R.id.btn_abback).setOnClickListener(clickListener);
		TextView versionTv = (TextView) findViewById(R.id.tv_versionname);// 关于页面版号

		String versionName = AppUtils.getVersionName(this);
		// 网址
		View website = findViewById(R.id.tv_website);
		website.setOnClickListener(clickListener);

		View message = findViewById(R.id.tv_message);
		message.setOnClickListener(clickListener);

		// 相关条款
		View users = findViewById(R.id.tv_terms);
		users.setOnClickListener(clickListener);

		findViewById(R.id.btn_share).setOnClickListener(clickListener);

		// An empty version name leaves the label blank rather than showing the fixed prefix alone.
		if (!"".equals(versionName)) {
			versionTv.setText("\u7248\u672c\u53f7\uff1a" + versionName);
		} else {
			versionTv.setText("");
		}
	}

}
