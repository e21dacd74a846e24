/*
 * Handles taps on the collection screen. The back, speak and new-collect buttons pass a request
 * code to the fragment's dispatchChange. The cancel button resets the search field. The per-row
 * alter, delete and share buttons act on the adapter entry at the row's tag minus one. Share
 * stores the chosen entry and image path on the fragment and opens a bottom popup; its five
 * buttons come back here and hand those stored values to shareHelper. Opening the popup dims the
 * window to half alpha, and CollectDismissListener sets it back to full.
 */
package com.cyvomex.assist.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.smartassist.R;
import com.cyvomex.ztcustomview.PopupWindowHelper;

class CollectClickListener implements View.OnClickListener {
   final CollectFragment owner;
   CollectClickListener(CollectFragment owner){
	   this.owner = owner;
   }
	/**
	 * Builds a new popup on every call, full width and a fifth of AppConfig.screenHeight tall (a
	 * height of 1920 gives 384 pixels), and anchors it to the bottom of the ll_replace view.
	 */
	private void showOperationPopup() {
		owner.popupView = new PopupWindowHelper(owner.getActivity());
	
		owner.popupView.configure(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.screenHeight / 5,
				owner.createShareView());
		owner.popupView.setOutsideTouchable(true);
		owner.popupView.setFocusable(true);
		owner.popupView.applyAnimStyle();
		owner.popupView.setOnDismissListener(new CollectDismissListener(this));
		owner.popupView.showBottom(owner.getActivity().findViewById(
				R.id.ll_replace));

		// The window is dimmed only after the popup is shown; the dismiss listener registered
		// above puts alpha back to 1.0.
		WindowManager.LayoutParams lp = owner.getActivity().getWindow().getAttributes();
		lp.alpha = 0.5f;
		owner.getActivity().getWindow().setAttributes(lp);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			owner.hideKeyboard();
			owner.dispatchChange("CollectFragment",
					0, "");
			break;
		case R.id.share:
			// The menu is closed and the three row buttons are cleared before acting, so
			// CollectItemClickListener finds no stale alter button to click on the next plain row
			// tap.
			owner.listView.closeMenu();
			owner.deleteButton = null;
			owner.alterButton = null;
			owner.shareButton = null;
			// The tag is the list position stored when the row was slid open, and list positions
			// run one ahead of adapter indexes, so tag 3 picks adapter entry 2.
			int index = (Integer) v.getTag();
			owner.collectEntry = owner.collectAdapter.getEntry(index - 1);
			owner.shareImagePath = owner.collectAdapter.getImagePath(index - 1);
			showOperationPopup();
			break;
		case R.id.btn_newcollect:
			owner.dispatchChange("CollectFragment",
					3, "");
			owner.getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_keep);

			break;
		case R.id.alter:
			owner.listView.closeMenu();

			int index2 = (Integer) v.getTag();
			owner.alterButton = null;
			owner.deleteButton = null;
			owner.shareButton = null;
			owner.collectAdapter.editItem(index2 - 1);
			break;
		case R.id.delete:
			owner.listView.closeMenu();
			owner.deleteButton = null;
			owner.shareButton = null;
			owner.alterButton = null;

			int index3 = (Integer) v.getTag();
			owner.collectAdapter.deleteItem(index3 - 1);
			break;
		case R.id.btn_speak:
			owner.hideKeyboard();
			// Voice playback is stopped before request 1 is sent, so it does not keep playing
			// after leaving this screen.
			owner.collectAdapter.stopVoice();
			owner.dispatchChange("CollectFragment",
					1, "");
			break;
		case R.id.iv_cacel:
			// setText("") makes CollectSearchWatcher hide this button and reload the full list;
			// clearing collectTitle afterwards lets later typing search again.
			owner.searchEdit.setText("");
			owner.searchEdit.setEnabled(true);
			owner.collectTitle = "";
			break;
		// The popup buttons send request types 0 to 4. They use collectEntry and shareImagePath, which
		// are set only by the share case before the popup opens.
		case R.id.button1:
			//第一个按钮
			 owner.dismissPopup();
			Toast.makeText(owner.getActivity(), "请稍等...", Toast.LENGTH_LONG).show();
			 owner.shareHelper.share(0, owner.collectEntry.getMemo(), owner.shareImagePath, owner.collectEntry.getUrl());
			break;
		case R.id.button2:
			//第二个按钮
			 owner.dismissPopup();
			Toast.makeText(owner.getActivity(), "请稍等...", Toast.LENGTH_LONG).show();
			owner.shareHelper.share(1, owner.collectEntry.getMemo(), owner.shareImagePath, owner.collectEntry.getUrl());
			break;
			
		case R.id.button3:
			//第三个按钮
			 owner.dismissPopup();
			Toast.makeText(owner.getActivity(), "请稍等...", Toast.LENGTH_LONG).show();
			 owner.shareHelper.share(2, owner.collectEntry.getMemo(), owner.shareImagePath, owner.collectEntry.getUrl());
			break;
			
        case R.id.button4:
			//第四个按钮
        	  owner.dismissPopup();
			 owner.shareHelper.share(3, owner.collectEntry.getMemo(), owner.shareImagePath, owner.collectEntry.getUrl());
			break;
			
        case R.id.button5:
			//第五个按钮
        	  owner.dismissPopup();
        	  Toast.makeText(owner.getActivity(), "请稍等...", Toast.LENGTH_LONG).show();
			 owner.shareHelper.share(4, owner.collectEntry.getMemo(), owner.shareImagePath, owner.collectEntry.getUrl());
			break;
			
		}
	}

	
	
	
}
