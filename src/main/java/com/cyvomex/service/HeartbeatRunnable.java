package com.cyvomex.service;

import android.content.Context;

import com.cyvomex.config.AppConfig;
import com.cyvomex.util.NetworkUtil;

/**
 * Every minute: logs in again when there is no session but a network and an account, otherwise
 * wakes the workers so that what failed is tried again. Ends when the service is destroyed.
 */
class HeartbeatRunnable implements Runnable {
	final ZTAssistService service;

	HeartbeatRunnable(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void run() {
		while (service.running) {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				return;
			}
			if (AppConfig.sessionId != 0) {
				SyncRunnable.wake(service);
			} else if (service.loginThread == null && NetworkUtil.isNetworkConnected(service)
					&& !"".equals(service.getSharedPreferences("smartassist", Context.MODE_PRIVATE)
							.getString("userid", ""))) {
				service.loginThread = new Thread(service.loginTask);
				service.loginThread.start();
			}
		}
	}
}
