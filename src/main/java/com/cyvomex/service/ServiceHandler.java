/*
 * Runs two timed loops for the service. Message 1001 rebuilds the LocationTracker when more than
 * two minutes have passed since AppConfig.endTime, and it always re-posts itself three minutes
 * later, so one initial post keeps it going. Message 1002 wakes the workers blocked on
 * service.waitLock once the network is available, and re-checks every 20 seconds while it is not.
 */
package com.cyvomex.service;

import android.os.Handler;
import android.os.Message;

import com.cyvomex.config.AppConfig;
import com.cyvomex.location.LocationTracker;
import com.cyvomex.util.AppUtils;
import com.cyvomex.util.NetworkUtil;

/**
 * 定时更新GPS
 * 
 */
class ServiceHandler extends Handler {
    final ZTAssistService service;

    ServiceHandler(ZTAssistService ztAssistService) {
        service = ztAssistService;// 服务
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                // 更新GPS
                if (System.currentTimeMillis() - AppConfig.endTime > 120000) {
                    AppUtils.logDebug("get get get get");
                    if (service.locationTracker != null) {
                        // The old tracker is stopped before it is replaced so that it is not left
                        // running beside the new one.
                        service.locationTracker.stop();
                        service.locationTracker = null;
                    }
                    service.locationTracker = new LocationTracker(service.getApplicationContext(), NetworkUtil.isNetworkConnected(service.getApplicationContext()));
                    AppConfig.endTime = System.currentTimeMillis();
                }

                Message msg1 = service.handler.obtainMessage(1001);
                service.handler.sendMessageDelayed(msg1, 180000);
                break;

            case 1002:
                // 网络可用
                if (AppConfig.isNetworkAvailable) {
                    // With the network up but nobody waiting, nothing happens and 1002 is not
                    // re-posted, so that loop ends.
                    if (service.waiting) {
                        // notifyAll() must be called while holding the waitLock monitor, or it
                        // throws IllegalMonitorStateException. It wakes every waiting worker.
                        synchronized (service.waitLock) {
                            AppUtils.logDebug("1002 mSync.notify()");
                            service.waitLock.notifyAll();
                        }
                    }
                } else {// 网络不可用,20s后再次检查
                    AppUtils.logDebug("no net");
                    Message msg2 = service.handler.obtainMessage(1002);
                    service.handler.sendMessageDelayed(msg2, 20000);
                }

                break;
        }
    }
}
