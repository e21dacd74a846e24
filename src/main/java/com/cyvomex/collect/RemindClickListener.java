/*
 * Handles taps on a reminder row's go icon: the icon's tag gives the row position, whose entry's
 * semantic action is parsed and passed to the adapter's change listener with "RemindFragment" and
 * 1. Without a listener the tap does nothing.
 */
package com.cyvomex.collect;

import android.view.View;

import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.smartassist.R;

class RemindClickListener implements View.OnClickListener {

    final RemindAdapter adapter;

    RemindClickListener(RemindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.iv_go:
            int pos2 = (Integer) v.getTag();

            if (null != adapter.listener) {
                adapter.listener.onChange("RemindFragment", 1, JsonCodec.parseSemanticResult(((FavEntry) adapter.items.get(pos2))
                        .getSemAction()));
            }
            break;
        }
    }
}
