/*
 * Routes every click on the assistant screen's buttons to the owning AssistFragment, reading and
 * changing its package-visible views and fields directly. Offline, only the back and favorite
 * buttons act, and the others show a no-network toast. The write, OK and cancel buttons swap the
 * voice and write icons with a text box and show or hide the soft keyboard. OK sends the typed
 * text as a query whose reply comes back through ServerResponseCallback. The favorite button
 * builds a FavEntry from the current result page and hands it to ZTAssistService.
 */
package com.cyvomex.assist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.model.FavEntry;
import com.cyvomex.model.SemResult;
import com.cyvomex.net.QueryRequester;
import com.cyvomex.service.ZTAssistService;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;

class AssistClickListener implements View.OnClickListener {
	final AssistFragment owner;

	AssistClickListener(AssistFragment assistfragment) {
		owner = assistfragment;
	}

	@Override
	public void onClick(View v) {
		// Back and favorite pass this gate even offline; every other button returns here after the
		// toast.
		if (!AppConfig.isNetworkAvailable && v.getId() != R.id.btn_back
				&& v.getId() != R.id.btn_collectass) {
			
	
			Toast.makeText(owner.getActivity(), "没有网络", Toast.LENGTH_LONG)
					.show();
			return;
		}
		switch (v.getId()) {
		case R.id.btn_collectass:
			if (owner.resultView != null) {
				// A status above 0 stops the favorite: status 1 also shows a toast saying the page
				// cannot be favorited more than once, 2 or more stops silently, and 0 or below
				// goes on.
				int status = owner.resultView.getPageStatus();
				if (status > 0) {
					if (status < 2)
						Toast.makeText(owner.getActivity(), "不可多次收藏", Toast.LENGTH_LONG)
								.show();
					break;
				}
				FavEntry favEntry = new FavEntry();
				favEntry.setAddTime(System.currentTimeMillis());

				favEntry.setFavType(0);
				favEntry.setSrc("查询结果收藏");
				SemResult semanticResult = owner.resultView.getCurrItem();
				// Web-page results store the page URL with memo type 0 and the page's own title,
				// falling back to the result item's title when the page title is null or empty;
				// any other type stores the item's text content with memo type 1.
				if ("url".equals(semanticResult.getType())) {
					favEntry.setUrl(owner.resultView.getCurrUrl());
					favEntry.setMemoType(0L);
					String title = owner.resultView.getTitle();
					if (title == null || "".equals(title)) {
						favEntry.setMemo(semanticResult.getTitle());
					} else {
						favEntry.setMemo(title);
					}
				} else {
					favEntry.setMemoType(1L);
					favEntry.setMemo(semanticResult.getContent());
				}

				// The entry travels to ZTAssistService as a Serializable inside a nested Bundle
				// under "entry", while the "intent" extra names the request.
				Intent intent = new Intent(owner.getActivity(), ZTAssistService.class);
				intent.putExtra("intent", "HaveNewData");
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", favEntry);
				intent.putExtra("bundle", bundle);
				owner.getActivity().startService(intent);
			} else {
				// With no result page there is nothing to favorite, so the button is hidden and no
				// confirmation toast appears.
				owner.collectButton.setVisibility(View.GONE);
				break;
			}
			// The confirmation toast uses a custom layout and is reached only after a favorite
			// request has been sent to the service.
			Toast toast = new Toast(owner.getActivity());
			View view = ((LayoutInflater) owner.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.toastcustom, null);
			toast.setView(view);
			toast.show();
			break;
		case R.id.btn_back:
			// The keyboard is hidden only when a decor view exists, because its window token is
			// needed. Index 0 is the return-to-main-screen target in the listener interface's
			// labels.
			if ((owner.inputMethodManager.isActive())
					&& (owner.getActivity().getWindow().peekDecorView() != null))
				owner.inputMethodManager.hideSoftInputFromWindow(owner
						.getActivity().getWindow().peekDecorView()
						.getWindowToken(), 0);
			owner.dispatchChange("AssistFragment", 0, Integer.valueOf(0));
			break;
		case R.id.iv_write:
			// Typing mode is entered only from voice mode; a second tap leaves the layout as it is
			// but still toggles the keyboard and refocuses the box.
			if (owner.speakButton.getVisibility() == View.VISIBLE) {
				owner.speakButton.setVisibility(View.GONE);
				owner.writeButton.setVisibility(View.GONE);

				owner.inputEdit.setVisibility(View.VISIBLE);
				owner.okButton.setVisibility(View.VISIBLE);
				owner.cancelButton.setVisibility(View.VISIBLE);

			}
			if (owner.inputMethodManager.isActive()
					&& owner.inputEdit.getVisibility() == View.VISIBLE) {
				owner.inputMethodManager.toggleSoftInput(
						InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			owner.inputEdit.requestFocus();
			break;
		case R.id.btn_okass:
			// Voice mode is restored first, which makes the text box GONE; the keyboard-hiding
			// check below relies on that.
			owner.speakButton.setVisibility(View.VISIBLE);
			owner.writeButton.setVisibility(View.VISIBLE);
			owner.inputEdit.setVisibility(View.GONE);
			owner.cancelButton.setVisibility(View.GONE);
			owner.okButton.setVisibility(View.GONE);

			if (owner.inputMethodManager.isActive()
					&& owner.inputEdit.getVisibility() == View.GONE
					&& owner.getActivity().getWindow().peekDecorView() != null) {
				owner.inputMethodManager.hideSoftInputFromWindow(owner.getActivity()
						.getWindow().peekDecorView().getWindowToken(), 0);
			}
			// Empty or whitespace-only input sends nothing. Otherwise the query URL carries the
			// session id from AppConfig and a fixed context value of 3.
			String string = owner.inputEdit.getText().toString().trim();
			if (!"".equals(string)) {
				String asiId = AppConfig.sessionId + "";
				String url = "http://service.example:8081/SmartAssistant/servlet?t=t2an&asi="
						+ asiId + "&ctx=" + 3;

				AppUtils.logDebug("url:" + url);
				if (owner.searchService != null)
					owner.searchService = null;
				// Each submission creates a new requester and drops the previous reference. The
				// reply goes to a callback that holds this listener so it can reach the fragment.
				owner.searchService = new QueryRequester();
				owner.searchService.sendRequest(url, string,
						new ServerResponseCallback(this));
			}
			break;
		case R.id.iv_speak:
			// Index 1 is the speech-recognition target in the listener interface's labels.
			if (AppConfig.isNetworkAvailable)
				owner.dispatchChange("AssistFragment", 1,
						Integer.valueOf(1));

			break;
		case R.id.btn_cancel:
			// Cancel restores voice mode like OK but sends nothing, and the typed text stays in
			// the hidden box.
			owner.speakButton.setVisibility(View.VISIBLE);
			owner.writeButton.setVisibility(View.VISIBLE);
			owner.inputEdit.setVisibility(View.GONE);
			owner.cancelButton.setVisibility(View.GONE);
			owner.okButton.setVisibility(View.GONE);
			if ((owner.inputMethodManager.isActive())
					&& owner.inputEdit.getVisibility() == View.GONE
					&& (owner.getActivity().getWindow().peekDecorView() != null))
				owner.inputMethodManager.hideSoftInputFromWindow(owner.getActivity()
						.getWindow().peekDecorView().getWindowToken(), 0);
		}

	}

}
