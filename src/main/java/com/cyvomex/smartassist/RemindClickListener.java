/*
 * Handles every button on the NewRemind screen by view id, working on the activity's shared
 * fields. Each picker button opens a full-screen PopupWindowHelper and records the open picker in
 * selectedIndex (0 time, 1 date, 3 duration). OK then writes to the matching button, using the
 * values that the change listeners stored in hour, minute, year, month and day, or the duration
 * view's values. The other buttons save, delete, go back, or send the entry to ZTAssistService and
 * close the screen.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyvomex.service.ZTAssistService;
import com.cyvomex.util.AppUtils;
import com.cyvomex.ztcustomview.PopupWindowHelper;

class RemindClickListener implements View.OnClickListener {
    final NewRemind remind;

    RemindClickListener(NewRemind remind) {
        this.remind = remind;
    }

    public void onClick(View v) {
        Intent _intent = null;
        Bundle _bundle = null;
        switch (v.getId()) {
            case R.id.btn_alerttype:
                // Schedules the alarm from the entry's memo, id and time, then resets state and
                // favType to 0 before the entry is serialized, so the service receives the reset
                // values.
                remind.scheduleAlarm(remind.entry.getMemo(), remind.entry.getLocalId(), remind.entry.getRemTime(), 2);
                remind.entry.setState(0);
                remind.entry.setFavType(0);
                _intent = new Intent(remind, ZTAssistService.class);
                // A new entry, or intentFlag 1, is sent as new data; anything else is sent as an
                // edit.
                if (remind.isNewData || remind.intentFlag == 1) {
                    _intent.putExtra("intent", "HaveNewData");
                } else {
                    _intent.putExtra("intent", "alterData");
                }
                // Voice paths are attached only when present, and dataSize only when it is
                // positive.
                if (remind.voicePaths != null) {
                    _intent.putExtra("pathStr", remind.voicePaths);
                    if (remind.dataSize > 0) {
                        _intent.putExtra("dataSize", remind.dataSize);
                    }
                }
                _bundle = new Bundle();
                _bundle.putSerializable("entry", remind.entry);
                _intent.putExtra("bundle", _bundle);
                remind.startService(_intent);
                Intent refreshRemindIntent = new Intent();
                refreshRemindIntent.putExtra("flag", "upremind");
                refreshRemindIntent.setAction("updata.assist.broadcast");
                remind.sendBroadcast(refreshRemindIntent);
                remind.finish();
                remind.overridePendingTransition(0, R.anim.push_right_out);
                return;
            case R.id.btn_ok:
                if (remind.popupView != null) {
                    remind.popupView.dismiss();
                    remind.popupView = null;
                }
                // Every OK copies all five parts, whichever picker was open, so dateParts holds
                // the latest date and time.
                remind.dateParts[0] = remind.year;
                remind.dateParts[1] = remind.month;
                remind.dateParts[2] = remind.day;
                remind.dateParts[3] = remind.hour;
                remind.dateParts[4] = remind.minute;
                if (remind.selectedIndex == 0) {
                    // The text uses the strings RemindTimeChangedListener stored. For example,
                    // hour 9 and minute 5 give "9:5", and minute 0 gives "00".
                    remind.timePickerButton.setText(remind.hour + ":" + remind.minute);
                    return;
                } else if (remind.selectedIndex == 1) {
                    remind.dataPickerButton.setText(remind.year + "-" + remind.month + "-" + remind.day);
                    return;
                } else if (remind.timeView != null) {
                    int high = remind.timeView.getHigh();
                    int low = remind.timeView.getLow();
                    // For example, high 0 and low 45 produce only the minutes part, while high 2
                    // adds the hours part first.
                    String dur = high > 0
                            ? new StringBuilder(String.valueOf("")).append(remind.timeView.getHigh()).append("小时 ").toString()
                            : "";
                    dur = new StringBuilder(String.valueOf(dur)).append(low).append("分").toString();
                    // stored in milliseconds
                    remind.durationMillis = high * 60 * 60 * 1000 + low * 60 * 1000;
                    AppUtils.logDebug("durTime = " + remind.durationMillis);
                    remind.durationButton.setText(dur);
                    remind.isModified = true;
                }
                // The duration view is released after a duration pick; the time and date branches
                // return earlier and leave it alone.
                remind.timeView.destroyDrawingCache();
                remind.timeView = null;
                return;
            case R.id.btn_back:
                remind.hideKeyboard();
                if (remind.hasChanges()) {
                    remind.confirmDiscard();
                    return;
                } else {
                    remind.finish();
                    remind.overridePendingTransition(0, R.anim.push_right_out);
                    return;
                }
            case R.id.btn_delete:
                remind.showMessageDialog("确定删除这条提醒？");
                return;
            case R.id.btn_save:
                remind.hideKeyboard();
                remind.saveEntry();
                // With intentFlag -1 after saving, a later alert-type click sends alterData unless
                // isNewData is set.
                remind.intentFlag = -1;
                return;
            case R.id.btn_datapicker:
                remind.hideKeyboard();
                remind.popupView = new PopupWindowHelper(remind);
                // Outside touches do not dismiss the popup, so it closes through its own OK or
                // cancel buttons.
                remind.popupView.setOutsideTouchable(false);
                remind.popupView.configure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, remind.createDatePickerView());
                // The color int -2013265920 is 0x88000000, a semi-transparent black backdrop
                // behind the picker.
                remind.popupView.setBackground(new ColorDrawable(-2013265920));
                remind.popupView.showCenter(remind.findViewById(R.id.ll_newremind));
                // OK reads this index to decide which button to update.
                remind.selectedIndex = 1;
                return;
            case R.id.btn_timerpicker:
                remind.hideKeyboard();
                remind.popupView = new PopupWindowHelper(remind);
                remind.popupView.configure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, remind.createTimePickerView());
                remind.popupView.setBackground(new ColorDrawable(-2013265920));
                remind.popupView.setOutsideTouchable(false);
                remind.popupView.showCenter(remind.findViewById(R.id.ll_newremind));
                remind.selectedIndex = 0;
                return;
            case R.id.btn_durpicker:
                remind.hideKeyboard();
                remind.popupView = new PopupWindowHelper(remind);
                remind.popupView.setOutsideTouchable(false);
                remind.popupView.configure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, remind.createDurationView());
                remind.popupView.setBackground(new ColorDrawable(-2013265920));
                remind.popupView.showCenter(remind.findViewById(R.id.ll_newremind));
                // Index 3 reaches the duration branch of OK, as does any index other than 0 and 1.
                remind.selectedIndex = 3;
                return;
            case R.id.btn_cacel:
                // Cancel drops the popup without touching the stored values, which keep whatever
                // the change listeners already wrote.
                if (remind.popupView != null) {
                    remind.popupView.dismiss();
                    remind.popupView = null;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
