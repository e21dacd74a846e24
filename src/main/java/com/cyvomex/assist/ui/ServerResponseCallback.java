/*
 * Handles the reply to a typed assistant query and passes the parsed result to the fragment.
 */
package com.cyvomex.assist.ui;

import android.widget.Toast;

import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.ResultEntry;
import com.cyvomex.net.ResultListener;
import com.cyvomex.util.AppUtils;

class ServerResponseCallback implements ResultListener {
	final AssistClickListener owner;

	ServerResponseCallback(AssistClickListener assistclicklistener) {
		super();
		owner = assistclicklistener;
	}

	@Override
	public void onResult(int resultCode, String strResult, String url) {
		AppUtils.logDebug("result = " + strResult);
		// A null reply or the literal "connection error" string shows a network-error toast and
		// stops here.
		if (strResult == null || "connection error".equals(strResult)) {

			Toast.makeText(owner.owner.getActivity(), "网络连接错误", Toast.LENGTH_LONG)
					.show();

		} else {
			ResultEntry entry = JsonCodec.parseSemanticResult(strResult);
			// A non-zero result code shows a server-error toast, but the entry still goes to the
			// fragment, which ignores a null entry.
			if (entry != null && entry.getResultCode() != 0)
				Toast.makeText(owner.owner.getActivity(), "服务器错误，请稍候再试", Toast.LENGTH_LONG).show();
			owner.owner.onEvent(1, entry);
		}
	}
}
