package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvomex.smartassist.R;

class CollectScrollListener implements AbsListView.OnScrollListener {
	private final View footerView;
	private final CollectFragment owner;
	CollectScrollListener(CollectFragment owner,View footerView){
		this.owner = owner;
		this.footerView = footerView;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once when the last row, including the footer, becomes visible. The loading flag
		// blocks repeat calls until CollectSearchWatcher clears it.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& owner.loading == false) {//滚动到最后一项时标记为加载中

			if (owner.collectAdapter != null) {

				// The next page is fetched; once a short page shows everything is loaded, the footer
				// is blanked and loading stays true.
				if (!owner.collectAdapter.loadNextPage()) {
						((TextView) footerView.findViewById(R.id.tv_more))
								.setText(" ");
					owner.loading = true;
				}
			}
		}
	}

	
}
