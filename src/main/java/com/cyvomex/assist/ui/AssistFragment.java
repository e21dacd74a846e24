/*
 * Shows the assistant's answer to a spoken or typed query: a title built from the recognized text
 * and, for web-like results, a TabWebView placed in the main layout. Results arrive through the
 * two onEvent methods, which may run before the view exists. onEvent(Object, Object) keeps its
 * entry so onCreateView can show it later, and viewReady keeps showResult away from views that are
 * not inflated yet. Clicks and touches go to AssistClickListener and AssistTouchListener, which
 * reach into the package-visible fields. Back, voice-input and hand-off requests go to the
 * FragmentChangeListener through dispatchChange.
 */
package com.cyvomex.assist.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvomex.callback.FragmentChangeListener;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.net.QueryRequester;
import com.cyvomex.smartassist.R;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.TabWebView;

public class AssistFragment extends Fragment implements
		FragmentCallback {
	/**
	 * Holds the current result page; the click listener reads it to build favorites, and
	 * handleBack uses it for in-page back navigation.
	 */
	TabWebView resultView;
	private LinearLayout resultLayout;
	private ResultEntry resultEntry;
	private Button backButton;
	Button collectButton;
	Button okButton;
	ImageView writeButton,speakButton;
	Button cancelButton;
	private TextView titleView;
	EditText inputEdit;
	InputMethodManager inputMethodManager;
	private FragmentChangeListener changeListener;
	/**
	 * Holds the requester for the latest typed query; the click listener replaces it on each
	 * submission.
	 */
	QueryRequester searchService;
	/**
	 * True only between onCreateView and onDestroyView; events that arrive outside that span
	 * change at most the title.
	 */
	private boolean viewReady = false;

	@Override
	public View onCreateView(LayoutInflater infalter, ViewGroup parent,
			Bundle savedInstanceState) {
		View v = infalter.inflate(R.layout.assfragment, parent, false);

		backButton = (Button) v.findViewById(R.id.btn_back);
		writeButton = (ImageView) v.findViewById(R.id.iv_write);
		speakButton = (ImageView) v.findViewById(R.id.iv_speak);

		cancelButton = (Button) v.findViewById(R.id.btn_cancel);
		okButton = (Button) v.findViewById(R.id.btn_okass);
		inputEdit = (EditText) v.findViewById(R.id.et_input);
		resultLayout = (LinearLayout) v.findViewById(R.id.sv_main);
		titleView = (TextView) v.findViewById(R.id.tv_title);
		collectButton = (Button) v.findViewById(R.id.btn_collectass);

		backButton.setOnClickListener(clickListener);
		writeButton.setOnClickListener(clickListener);
		speakButton.setOnClickListener(clickListener);
		collectButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);

		resultLayout.setOnTouchListener(touchListener);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Shows an entry that onEvent(Object, Object) stored before the view existed.
		if (resultEntry != null) {
			showResult(resultEntry);
			if (titleView != null) {
				titleView.setTextSize(16);
				String text = resultEntry.getRecoText();
				if (text != null) {
					// Strips the Chinese full stop and question mark from the recognized text;
					// when there is no text, a fixed default title is used.
					text = text.replace("。", "");
					text = text.replace("？", "");
					titleView.setText("" + text);
				} else {
					titleView.setText("点滴助手");
				}
			}
		}
		viewReady = true;
		return v;
	}

	/**
	 * Both listeners are built with this instance when the fragment is constructed, before
	 * onCreateView attaches them to the views.
	 */
	private View.OnClickListener clickListener = new AssistClickListener(this);

	private View.OnTouchListener touchListener = new AssistTouchListener(this);

	public AssistFragment() {
	}

	public void setChangeListener(FragmentChangeListener mChange) {
		this.changeListener = mChange;
	}

	@Override
	public void onEvent(int type, Object data) {
		// Type 1 carries an already parsed ResultEntry, as ServerResponseCallback sends it, and a
		// null entry fails the data check and is ignored. Unlike the other onEvent, this one does
		// not store the entry, so a rebuilt view will not show it.
		ResultEntry entry = (ResultEntry) data;

		if (type == 1 && (data != null && !"".equals(data))) {
			if (entry != null) {
				if (titleView != null) {
					titleView.setTextSize(16);
					String text = entry.getRecoText();
					if (text != null) {
						text = text.replace("。", "");
						text = text.replace("？", "");
						titleView.setText("" + text);
					} else {
						titleView.setText("点滴助手");
					}

				}
				if (viewReady)
					showResult(entry);
			} else {
				AppUtils.logDebug("mResultEntry is null line 307");
			}
		}
	}

	@Override
	public void onEvent(Object data, Object data2) {
		// data2 selects the form of data: 3 means a ResultEntry, and anything else means a JSON
		// string parsed by JsonCodec. A null result replaces the stored entry and changes nothing
		// on screen.
		int type = (Integer) data2;
		if (type == 3)
			resultEntry = (ResultEntry) data;
		else
			resultEntry = JsonCodec.parseSemanticResult((String) data);

		if (resultEntry != null) {
			if (titleView != null) {
				titleView.setTextSize(16);
				String text = resultEntry.getRecoText();
				if (text != null) {
					text = text.replace("。", "");
					text = text.replace("？", "");
					titleView.setText("" + text);
				} else {
					titleView.setText("点滴助手");
				}
			}
			if (viewReady)
				showResult(resultEntry);
		}
	}

	private void showResult(ResultEntry entry) {
		// Only the first semantic result's type decides the display. url and htmltext open a
		// result page, action and chat go to the listener with index 2, and any other type shows
		// the favorite button and changes nothing else.
		if (entry.getSemResults() != null && entry.getSemResults().length > 0) {
			collectButton.setVisibility(View.VISIBLE);
			String type = entry.getSemResults()[0].getType();
			if ("url".equals(type) || "htmltext".equals(type)) {
				showResultView(entry);
			} else if ("action".equals(type) || "chat".equals(type)) {
				dispatchChange("AssistFragment", 2, entry);
			}
		} else {
			collectButton.setVisibility(View.GONE);
		}
	}

	private void showResultView(ResultEntry entry) {
		// The old page is released before the new one replaces it, so the layout holds one
		// TabWebView at a time.
		resultLayout.removeAllViews();
		if (resultView != null) {
			resultView.release();
			resultView = null;
		}
		resultView = new TabWebView(getActivity(), entry);// 收藏需要使用

		resultView.setOrientation(LinearLayout.VERTICAL);// 线性
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		resultView.setLayoutParams(lp);

		resultLayout.addView(resultView);

	}

	/**
	 * Without a listener the request is only logged, so the navigation does not happen.
	 */
	void dispatchChange(String from, int index, Object obj) {
		if (changeListener != null)
			changeListener.onChange(from, index, obj);
		else
			AppUtils.logDebug("fragmentmain mChange = null");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (resultView != null) {
			resultView.release();
			resultView = null;
		}


		// The stored entry is cleared, so a rebuilt view starts without a result.
		resultEntry = null;
		viewReady = false;
		inputMethodManager=null;
	}

	/**
	 * Returns true only when the result page handled the back press by going back itself.
	 */
	public boolean handleBack() {
		if (resultView == null) {
			return false;
		}
		return resultView.goBackIfPossible();
	}

}
