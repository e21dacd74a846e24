/*
 * Routes broadcasts for the main screen by their "action" extra. "upstate" refreshes the first
 * fragment and can request reminders from a start time, "resultcode" switches away from fragment
 * 0, "newversion" shows a full-screen download popup for an ApkInfo, and "sndPool" loads a sound.
 * A broadcast with a null or empty action is routed by the activity's current fragment index
 * instead. For certain flag values, fragment 0 is then refreshed as well. All state lives in
 * MainActivity fields (fragments, currFragment, pendingItem, tipPopup, soundId), which this
 * receiver reads and writes directly.
 */
package com.cyvomex.smartassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvomex.model.ApkInfo;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PopupWindowHelper;

class ActionReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Either extra may be absent and come back null; flag is passed to fragments as is, so a
        // fragment can receive null.
        String action = intent.getStringExtra("action");
        String flag = intent.getStringExtra("flag");
        AppUtils.logDebug("onReceive action:"+action+" flag:"+flag);
            // Null and empty actions both fall to the else branch, which dispatches by current
            // fragment rather than by action name.
            if(action != null && !"".equals(action)) {
                if(action != null && "upstate".equals(action)) {
                    boolean isSync = intent.getBooleanExtra("isSync", false);
                    AppUtils.logDebug("isSync3 = "+isSync);
                    // Fragment 0 is notified on every upstate, whether or not a sync follows; the
                    // Integer 2 is passed through as the event payload.
                    activity.fragments.get(0).onEvent(flag, Integer.valueOf(2));
                    if(isSync) {
                        long formtime = intent.getLongExtra("formtime", -1L);
                        // default to the last 30 days
                        if(formtime == -1) {
                            // 2592000000 ms is 30 × 24 × 3600 × 1000, so when the extra is missing
                            // and getLongExtra returns the -1 default, the reminder request starts
                            // 30 days before now.
                            formtime = System.currentTimeMillis() - 2592000000L;
                        }
                        activity.requestRemind(formtime);
                    }
                } else if(action != null && "resultcode".equals(action)){
                    // The switch happens only while the first fragment is showing; from any other
                    // fragment the result broadcast has no effect.
                    if(activity.currFragment == 0) {
                        activity.switchFragment(2, 0, 2);
                    }
                } else if(action != null && "newversion".equals(action)) {
                    Bundle data = intent.getBundleExtra("bundle");
                    // getBundleExtra returns null when no bundle was sent, and the next line calls
                    // toString on the result, so senders must include both the bundle and its
                    // "newversion" entry.
                    activity.pendingItem = (ApkInfo) data.getSerializable("newversion");
                    AppUtils.logDebug("info  = "+activity.pendingItem.toString());
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View downloadView = inflater.inflate(R.layout.pwdownloadapk, null);
                    TextView tv = (TextView) downloadView.findViewById(R.id.tv_description);
                    tv.setText("简介："+activity.pendingItem.getDescription());
                    Button tvDownloadUrl = (Button) downloadView.findViewById(R.id.btn_downurl);
                    tvDownloadUrl.setOnClickListener(activity.clickListener);
                    View downapk = downloadView.findViewById(R.id.downapk);
                    downapk.setOnClickListener(activity.clickListener);
                    // Prefixing an empty string turns the URL into a String tag, so a null URL
                    // becomes the text "null" rather than a null tag.
                    tvDownloadUrl.setTag(""+activity.pendingItem.getDownloadUrl());
                    // A new popup is built on every newversion broadcast and replaces the previous
                    // reference; ResultPopupDismissListener nulls the field again on dismiss.
                    activity.tipPopup = new PopupWindowHelper(activity);
                    activity.tipPopup.configure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, downloadView);
                    // 0x88000000 is ARGB black with partial alpha, giving a translucent backdrop
                    // behind the full-screen popup.
                    activity.tipPopup.setBackground(new ColorDrawable(0x88000000));
                    activity.tipPopup.applyAnimStyle();
                    activity.tipPopup.setFocusable(true);
                    activity.tipPopup.setOnDismissListener(new ResultPopupDismissListener(this));
                    activity.tipPopup.showCenter(activity.findViewById(R.id.ll_replace));
                } else if(action != null && "sndPool".equals(action)) {
                    // The sound is only loaded here; the returned id is stored in soundId for a
                    // later play call.
                    activity.soundId = activity.soundPool.load(activity, R.raw.add, 1);
                }
            } else {
                // Fragment 1 forwards the event to fragment 2, fragment 3 receives the "retime"
                // extra as a Long (0 when absent), and fragment 2 receives payload 2 directly; any
                // other index, such as 0, gets nothing from this block.
                if(activity.currFragment != 2 && activity.currFragment != 3) {
                    if(activity.currFragment == 1) {
                        activity.fragments.get(2).onEvent(flag, Integer.valueOf(2));
                    }
                } else if(activity.currFragment == 3) {
                    long time = intent.getLongExtra("retime", 0);
                    activity.fragments.get(activity.currFragment).onEvent(flag, Long.valueOf(time));
                } else {
                    activity.fragments.get(activity.currFragment).onEvent(flag, Integer.valueOf(2));
                }


                // For these six flag values, fragment 0 also receives an event with an empty flag
                // and payload 0, whichever fragment is current.
                if("newdata".equals(flag) || "deleteData".equals(flag) || "upremind".equals(flag) || "alertdata".equals(flag) || "uploadend".equals(flag) || "updatashare".equals(flag))
                    activity.fragments.get(0).onEvent("", Integer.valueOf(0));
            }
    }
}
