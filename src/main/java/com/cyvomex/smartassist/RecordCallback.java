/*
 * Receives recognizer and recorder events for the collect screen and turns them into voice-file
 * writes and UI updates. Audio chunks are copied into the activity's shared buffer and flushed to
 * the voice file once more than 10000 bytes accumulate. When recording ends, the remainder is
 * saved, the recording length in seconds is added to mVoiceSize, and the voice bar is sized from
 * that total. Partial results either append recognized text to the tag input or update a live
 * hint.
 */
package com.cyvomex.smartassist;

import android.view.View;
import android.view.WindowManager;

import com.cyvomex.bitmap.ImageUtil;
import com.cyvomex.callback.SpeechListener;
import com.cyvomex.util.AppUtils;
import com.cyvomex.config.AppConfig;

class RecordCallback implements SpeechListener {
    final NewCollectActivity activity;

    RecordCallback(NewCollectActivity activity) {
        this.activity = activity;
    }

    //录音状态回调
    @Override
    public void onStartRecord() {
        // mRecordedBytes sums all bytes of this recording across flushes, and the voice size is
        // derived from it.
        activity.mRecordedBytes = 0;
    }

    //音频返回结束，
    @Override
    public void onEnabledChanged(boolean isFinished) {
        // This clears the keep-screen-on flag that the speak click set.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This writes whatever remained after the last 10000-byte flush. A null or empty name is
        // passed as an empty path, and the returned name becomes the voice file name.
        if(activity.mPathStrings[9] == null || "".equals(activity.mPathStrings[9]))
            activity.mPathStrings[9] = ImageUtil.saveVoice(activity.mAudioBuffer, activity.mRecordCount, "");
        else
            activity.mPathStrings[9] = ImageUtil.saveVoice(activity.mAudioBuffer, activity.mRecordCount, activity.mPathStrings[9]);
        activity.mRecordCount = 0;
        // Seconds from bytes, using integer division: 56000 bytes gives 56000/14 = 4000, ×5 =
        // 20000, /1000 = 20 seconds. 2799 bytes adds 0, and 2800 bytes adds 1.
        activity.mVoiceSize += (activity.mRecordedBytes/14)*5/1000;
        activity.releaseRecordViews();
        if(activity.mVoiceSize > 0) {
            activity.mVoiceLayout.setVisibility(View.VISIBLE);
            activity.mSpeakTagText.setVisibility(View.VISIBLE);
            activity.mVoiceDeleteButton.setVisibility(View.VISIBLE);
            int w2 = AppConfig.screenWidth*1/5;
            // The bar starts at a fifth of the screen width and grows linearly by up to a third
            // more, capped once the total exceeds 20 seconds. At 10 seconds on a 1080 px screen,
            // it is 216 + 360*10/20 = 396 px.
            if(activity.mVoiceSize > 20) {
                w2 = AppConfig.screenWidth*1/5+AppConfig.screenWidth/3;
            } else {
                w2 = AppConfig.screenWidth*1/5+(AppConfig.screenWidth*1/3)*activity.mVoiceSize/20;
            }
            activity.mSpeakTagText.setWidth(w2);

            activity.mSpeakTimeText.setVisibility(View.VISIBLE);
            activity.mSpeakTimeText.setText(activity.mVoiceSize+"\'");
        }
        activity.mLastScale = 1.0f;
        activity.mLastAlpha = 1.0f;

        if(activity.mTimeView != null)
            activity.mTimeView.stop();
    }

    //结束音频
    @Override
    public void onStopRecord() {
    }

    @Override
    public void onResult(int code, String message) {
        AppUtils.logDebug("newColl Error");
        activity.releaseRecordViews();
    }

    //实时语音识别数据
    @Override
    public void onPartialResult(int type, String text) {
        if(type == 1){
            AppUtils.logDebug("newColl result = "+text);
            activity.mTagInput.append(text+"");
        }else if(type == 0){
            if (activity.mRecordHint != null) {
                // Type 0 text is split on " / ". The first part is committed to mOriginalTag, and
                // the second is shown after it without being kept: "hello / wor" stores "hello"
                // and displays "hellowor".
                String[] nText = text.split(" / ");
                if(nText != null) {
                    if(nText.length>0)
                        activity.mOriginalTag +=nText[0];
                    String param1 = "";
                    if(nText.length>1)
                        param1 = nText[1];
                    activity.mRecordHint.setText(activity.mOriginalTag+param1);
                }
            }
        }
    }

    //输入音频数据
    @Override
    public void onAudioData(byte[] buffer, int length) {
        // mRecordCount plus length must fit the 20000-byte buffer. Since a flush follows as soon
        // as the count passes 10000, chunks of up to about 10000 bytes fit.
        System.arraycopy(buffer, 0, activity.mAudioBuffer, activity.mRecordCount, length);
        // mRecordedBytes keeps the running total for the length calculation, while mRecordCount is
        // reset on each flush.
        activity.mRecordedBytes += length;
        activity.mRecordCount += length;
        if(activity.mRecordCount > 10000) {
            // Unlike the final flush, the returned name is stored only on the first write; later
            // writes pass the existing name.
            if(activity.mPathStrings[9] == null || "".equals(activity.mPathStrings[9]))
                activity.mPathStrings[9] = ImageUtil.saveVoice(activity.mAudioBuffer, activity.mRecordCount, "");
            else
                ImageUtil.saveVoice(activity.mAudioBuffer, activity.mRecordCount, activity.mPathStrings[9]);
            activity.mRecordCount = 0;
        }
    }

    @Override
    public void onStateChanged(int volume) {
        activity.mVolume = volume;
    }

    @Override
    public void onCancel() {
        // The new id replaces mSoundId, which SoundHandler plays when it handles message 2.
        activity.mSoundId = activity.mSoundPool.load(activity, R.raw.stoprecording, 1);
        if(activity.mTimeView != null) {
            activity.mTimeView.setVisibility(View.GONE);
        }
    }

    //说完了按钮
    @Override
    public void onPause() {
        if(activity.mStopRecordButton!=null)
            activity.mStopRecordButton.setText("说完了");
    }

    //收藏界面时释放录音
    @Override
    public void onRelease() {
        if(activity.mAnimationView!=null){
            activity.mAnimationView.clearAnimation();
            activity.mAnimationView.setVisibility(View.GONE);
        }
        if(activity.mStopRecordButton!=null)
            activity.mStopRecordButton.setVisibility(View.GONE);
        if(activity.mHintText!=null)
            activity.mHintText.setVisibility(View.GONE);
    }
}
