/*
 * Handles every click on the collect-entry screen through one switch on view id, acting directly
 * on NewCollectActivity fields. Back and save first check whether the entry was modified, and save
 * broadcasts a result for certain launch flags. The speak button starts online recognition or a
 * local recorder, depending on network and session state. Other branches manage photos, location
 * candidates, voice playback and deletion, and five share targets. Image thumbnails share the
 * fixed id 10010 and carry their list index in the view tag.
 */
package com.cyvomex.smartassist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.speech.SpeechPlayer;
import com.cyvomex.speech.SpeechRecorder;
import com.cyvomex.util.AppUtils;

import java.util.ArrayList;

class CollectClickListener implements View.OnClickListener {
    final NewCollectActivity activity;

    CollectClickListener(NewCollectActivity activity) {
        this.activity = activity;
    }

    /**
     * The field is nulled after dismissing so a later click does not dismiss the same popup again.
     */
    private void dismissPopup() {
        if(activity.mPopup !=null) {
            activity.mPopup.dismiss();
            activity.mPopup = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any branch runs, whichever view was clicked.
        activity.hideKeyboard();
        switch (v.getId()) {
            case R.id.btn_back:
                // Unsaved edits go through a confirm dialog of type 0, which is distinct from the
                // delete confirmation of type 1 further down.
                if(activity.isModified()) {
                    activity.showConfirmDialog("确定放弃编辑？", 0);
                }else {
                    activity.finish();
                    // No enter animation is used; the current screen slides out to the right.
                    activity.overridePendingTransition(0, R.anim.push_right_out);
                }
                break;
            case R.id.btn_speak:
                // Nothing starts while the recognizer reports VAD enabled, so a click during that
                // state is ignored.
                if (!activity.mRecognizer.isVadEnabled()) {
                    // The partial-transcript text is reset so RecordCallback.onPartialResult
                    // builds it up from scratch for this recording.
                    activity.mOriginalTag = "";
                    activity.mSoundId = activity.mSoundPool.load(activity, R.raw.startrecording, 1);
                    // The 20000-byte buffer is allocated once and reused; RecordCallback flushes
                    // it to the voice file once it holds more than 10000 bytes.
                    if(activity.mAudioBuffer == null)
                        activity.mAudioBuffer = new byte[20000];

                    // Online recognition needs both a network and a nonzero session id; in every
                    // other case audio goes to the local recorder.
                    if(AppConfig.isNetworkAvailable && AppConfig.sessionId != 0){
                        if(activity.mRecognizer!=null){
                            activity.mRecognizer.startRecognition(0, -1, AppConfig.isNetworkAvailable, AppConfig.sessionId);
                        }
                    }else{
                        if(activity.mVoiceRecorder == null)
                            activity.mVoiceRecorder = new SpeechRecorder(activity.getApplicationContext(), activity.mRecordCallback);
                        // If the recorder is already running, the method returns early, so the
                        // popup and the keep-screen-on flag are not applied a second time.
                        if(activity.mVoiceRecorder.isRecording())
                            return;
                        activity.mVoiceRecorder.start();
                    }
                    activity.showPopupWindow(0);
                    // The screen stays on while recording; RecordCallback.onEnabledChanged clears
                    // this flag when recording ends.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;
            case R.id.lin_showvoice:
                if(activity.mPlayer != null && activity.mPlayer.isPlaying()) {
                    activity.mPlayer.stop();
                } else {
                    // Index 9 of mPathStrings holds the voice file name; null or empty means there
                    // is no recording to play.
                    if(activity.mPathStrings[9] != null && !"".equals(activity.mPathStrings[9])) {
                        if(activity.mPlayer == null) {
                            activity.mPlayer = new SpeechPlayer();
                        }
                        // Only the file name is kept in mPathStrings; the full path is rebuilt
                        // here from external storage and the channel id.
                        String pathString= Environment.getExternalStorageDirectory()
                                .toString()
                                + "/cyvomex/smartassist" + "/"+AppConfig.channelId+"/voice";
                        activity.mPlayer.playFile(pathString+"/"+activity.mPathStrings[9]);
                    }
                }
                break;
            case R.id.btn_save:
                activity.stopVoicePlayer();
                // Save with no changes just closes the screen; with changes but no content, it
                // shows a warning and keeps the screen open.
                if(!activity.isModified()) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.push_right_out);
				} else if(!activity.hasContent()) {
					Toast.makeText(activity.getApplicationContext(), "未收藏任何内容", Toast.LENGTH_LONG).show();
				} else {
					activity.saveEntry();
					// Only launch flags 1, 2, 3 and 5 send the result broadcast; its "action" and
					// "flag" extras match what ActionReceiver reads in its resultcode branch.
					if(activity.mFlag == 1 || activity.mFlag == 2 || activity.mFlag == 3
                            || activity.mFlag == 5) {
                        Intent intent = new Intent();
                        intent.putExtra("action", "resultcode");
                        intent.putExtra("flag", "ok");
                        intent.setAction("updata.assist.broadcast");
                        activity.sendBroadcast(intent);
					}
                    activity.mFlag = -1;
					activity.finish();
					activity.overridePendingTransition(0, R.anim.push_right_out);
                }
                break;
            case R.id.btn_images:
                activity.openAlbum();
                break;
            case R.id.btn_photos:
                // At most 9 images are allowed: once 9 paths exist, the camera is refused with a
                // toast.
                if(activity.mImagePaths.size() >= 9)
                    Toast.makeText(activity, "只能选择9张图片", Toast.LENGTH_LONG).show();
                else
                    activity.openCamera();
                break;
            case R.id.btn_deletecoll:
                activity.showConfirmDialog("确定删除这条记录？", 1);
                break;
            case R.id.btn_alerttype:
                Intent intent2 = new Intent(activity, NewRemind.class);
                Bundle data = new Bundle();

                // The entry is marked with fav type 1, given the trimmed memo and refreshed
                // images, then handed with the voice paths and size to NewRemind. This screen
                // finishes right after, so further editing continues in NewRemind.
                activity.mEntry.setFavType(1);
                activity.mEntry.setMemo(activity.mTagInput.getText().toString().trim());
                activity.refreshImages();
                data.putSerializable("entry", activity.mEntry);
                intent2.putExtra("bundle", data);
                intent2.putExtra("voicepath", activity.mPathStrings);
                intent2.putExtra("dataSize", activity.mVoiceSize);
                activity.startActivity(intent2);
                activity.finish();
                break;
            case R.id.btn_voicedelete:
                activity.stopVoicePlayer();
                // Nulling index 9 makes the next recording call saveVoice with an empty path
                // rather than with the old file name.
                activity.mPathStrings[9] = null;
                activity.mVoiceSize = 0;
                activity.mVoiceLayout.setVisibility(View.GONE);
                activity.mVoiceDeleteButton.setVisibility(View.GONE);
                activity.mSpeakTagText.setVisibility(View.GONE);
                activity.mSpeakTimeText.setVisibility(View.GONE);
                break;
            case R.id.btn_stoprecord:
                activity.stopAllVoice();
                break;
            case R.id.et_inputtag:
                activity.stopVoicePlayer();
                activity.mTagInput.setFocusable(true);
                break;
            case R.id.btn_local:
                // A null candidateLocations means location data is not ready; nothing toggles until it
                // is.
                if(AppConfig.candidateLocations==null){
                    Toast.makeText(activity, "位置信息正在获取中，请稍候再试", Toast.LENGTH_LONG).show();
                }else {
                    // The button toggles the panel. The tag list is cleared on both open and
                    // close, but it is refilled from candidateLocations only when the panel ends
                    // up visible.
                    if(activity.mGpsLayout.getVisibility() == View.GONE) {
                        activity.mGpsLayout.setVisibility(View.VISIBLE);
                    } else
                        activity.mGpsLayout.setVisibility(View.GONE);
                    // The tag list is rebuilt from candidateLocations each time the panel opens, never
                    // appended to.
                    if(activity.mTagList == null)
                        activity.mTagList = new ArrayList<>();
                    else {
                        AppUtils.logDebug("gpsList"+activity.mTagList.toString());
                        activity.mTagList.clear();
                    }

                    if(activity.mGpsLayout.getVisibility() == View.VISIBLE) {
                        activity.mTagList.addAll(AppConfig.candidateLocations);
                        activity.mGpsSpinner.setEnabled(true);
                        activity.updateGpsList(activity.mTagList);
                        activity.mGpsAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.btn_deletelocal:
                activity.mGpsLayout.setVisibility(View.GONE);
                // The entry's candidate locations are removed from the entry itself, not just
                // hidden, and mModified is set so the change counts as an edit.
                activity.mEntry.setCandiLocs(null);
                activity.mModified = true;
                break;
            // Buttons 1 to 5 pass modes 0 to 4 to share; button 4 shows no toast.
            case R.id.button1:
                dismissPopup();
                Toast.makeText(activity, "请稍等...", Toast.LENGTH_LONG).show();
                // Each share target receives the same three values: the current tag text, the
                // first image path and the entry URL.
                activity.mShareHelper.share(0, activity.mTagInput.getText().toString(), activity.getFirstImagePath(), activity.mEntry.getUrl());
                break;
            case R.id.button2:
                dismissPopup();
                Toast.makeText(activity, "请稍等...", Toast.LENGTH_LONG).show();
                activity.mShareHelper.share(1, activity.mTagInput.getText().toString(), activity.getFirstImagePath(), activity.mEntry.getUrl());
                break;
            case R.id.button3:
                dismissPopup();
                Toast.makeText(activity, "请稍等...", Toast.LENGTH_LONG).show();
                activity.mShareHelper.share(2, activity.mTagInput.getText().toString(), activity.getFirstImagePath(), activity.mEntry.getUrl());
                break;
            case R.id.button4:
                dismissPopup();
                activity.mShareHelper.share(3, activity.mTagInput.getText().toString(), activity.getFirstImagePath(), activity.mEntry.getUrl());
                break;
            case R.id.button5:
                dismissPopup();
                Toast.makeText(activity, "请稍等...", Toast.LENGTH_LONG).show();
                activity.mShareHelper.share(4, activity.mTagInput.getText().toString(), activity.getFirstImagePath(), activity.mEntry.getUrl());
                break;
            case R.id.btn_share:
                activity.showPopupWindow(2);
                break;
            case 10010: {
                // The tag is read back as the thumbnail's list index (DeletePhotoClickListener
                // renumbers it after removals). The last thumbnail opens the album; any other
                // opens the zoomed preview at that index.
                activity.mClickedIndex = (Integer) v.getTag();
                if(activity.mClickedIndex == activity.mImageViews.size()-1) {
                    activity.openAlbum();
                } else
                    activity.startPhotoZoom(activity.mClickedIndex, v);
                break;
            }
            default:
                break;
        }
    }
}
