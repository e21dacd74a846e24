package com.cyvomex.assist.ui;

import android.content.Intent;
import android.view.View;

import com.cyvomex.net.ResultListener;
import com.cyvomex.service.ZTAssistService;

class CollectDownloadCallback implements ResultListener {
   private final CollectFragment owner;
   // the ids this sync was asked for
   private final String ids;
   CollectDownloadCallback(CollectFragment owner){
	   this.owner = owner;
	   this.ids = owner.collectIds;
   }
	@Override
	public void onResult(int resultFrom, String resultStr, String actionStr) {
		// The view is gone: the ids stay, and onCreateView loads them again.
		if (owner.listView == null)
			return;
		// A later result's sync is under way with these ids and its own, or has shown them: its
		// reply shows the list.
		if (!ids.equals(owner.collectIds))
			return;
		// Shows the list in place of the loading view, then applies the received ids.
		owner.loadingLayout.setVisibility(View.GONE);
		owner.collectLayout.setVisibility(View.VISIBLE);
		// XlistView 关闭刷新
		owner.listView.showHeader();
		owner.collectAdapter.search(3, owner.collectIds);

		// A non-empty title locks the search box to it. CollectSearchWatcher then ignores the
		// change.
		if (!"".equals(owner.collectTitle)) {
			owner.searchEdit.setText("" + owner.collectTitle);
			owner.searchEdit.setEnabled(false);
			owner.cancelSearchButton.setVisibility(View.VISIBLE);
		}

		// The ids are cleared after use so the next result does not apply them again.
		owner.collectIds = "";
		Intent intent = new Intent(owner.getActivity(), ZTAssistService.class);
		intent.putExtra("intent", "download");
		owner.getActivity().startService(intent);

	}

}
