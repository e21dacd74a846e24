package com.cyvomex.collect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.smartassist.CollectWebView;
import com.cyvomex.smartassist.R;
import com.cyvomex.speech.SpeechPlayer;
import com.cyvomex.ztcustomview.PopupWindowHelper;

import java.util.List;

/**
 * Handles taps inside collection list rows. Image thumbnails open a full-screen pager, the voice
 * row toggles playback, the link row opens a web view, and the go icon forwards the entry's
 * semantic action.
 */
class ListClickListener implements View.OnClickListener {

    final CollectAdapter fragment;

    ListClickListener ( CollectAdapter fragment ) {
        this.fragment = fragment;
    }

    /**
     * Builds a new full-screen popup on every tap, with the pager starting at the tapped image.
     * The dismiss listener drops the popup and its pages, so a later tap never reuses them.
     */
    private void showPopup( int position, View v, List paths ) {

        fragment.popupWindow = new PopupWindowHelper( fragment.context );
        fragment.popupWindow.configure(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                fragment.createPagerView( position, paths ) );
        fragment.popupWindow.setFocusable( true );
        fragment.popupWindow.setBackground( new ColorDrawable(
                Color.BLACK ) );
        // The popup is anchored to R.id.ll_replace, so fragment.context must be the Activity that
        // holds that view.
        fragment.popupWindow.showBottom( (View) ((Activity) fragment.context)
                .findViewById( R.id.ll_replace ) );
        fragment.popupWindow.applyAnimStyle();
        fragment.popupWindow.setOnDismissListener( new PopupDismissListener( this ) );

    }

    @Override
    public void onClick( final View v ) {
        switch ( v.getId() ) {
            // Each thumbnail's tag holds the row's full path list. The case only picks the
            // starting page: 0 for the first thumbnail through 8 for the ninth.
            case R.id.iv_show1 :
                showPopup( 0, v, (List) v.getTag() );
                break;
            case R.id.iv_show2 :
                showPopup( 1, v, (List) v.getTag() );
                break;
            case R.id.iv_show3 :
                showPopup( 2, v, (List) v.getTag() );
                break;
            case R.id.iv_show4 :
                showPopup( 3, v, (List) v.getTag() );
                break;
            case R.id.iv_show5 :
                showPopup( 4, v, (List) v.getTag() );
                break;
            case R.id.iv_show6 :
                showPopup( 5, v, (List) v.getTag() );
                break;
            case R.id.iv_show7 :
                showPopup( 6, v, (List) v.getTag() );
                break;
            case R.id.iv_show8 :
                showPopup( 7, v, (List) v.getTag() );
                break;
            case R.id.iv_show9 :
                showPopup( 8, v, (List) v.getTag() );
                break;
            case R.id.lin_showvoice :
                long voiceId = (Long) v.getTag();

                // Tapping the item that is already playing only stops it. Tapping another item
                // stops the current one and starts the new one.
                if ( null != fragment.voicePlayer && fragment.voicePlayer.isPlaying() ) {
                    fragment.voicePlayer.stop();
                    if ( fragment.playingId == voiceId ) {
                        return;
                    }
                }

                if ( null == fragment.voicePlayer ) {
                    fragment.voicePlayer = new SpeechPlayer();
                }
                // Ids of zero or below have no stored audio and are reported as damaged.
                if ( voiceId > 0 ) {

                    String voicePrefix = Environment.getExternalStorageDirectory()
                            + "/cyvomex/smartassist/" + AppConfig.channelId + "/voice";
                    String voicePath = fragment.store.getResourcePath( voiceId );
                    // A bare file name is joined under the channel's voice folder. A value that
                    // contains a slash is used as it is.
                    if ( voicePath != null && !"".equals( voicePath ) && !voicePath.contains( "/" ) ) {
                        voicePath = voicePrefix + "/" + voicePath;
                    }

                    if ( voicePath == null || "".equals( voicePath ) ) {
                        Toast.makeText( fragment.context, "语音已损坏", Toast.LENGTH_LONG ).show();
                    } else {
                        boolean playFlg = fragment.voicePlayer.playFile( voicePath );
                        if ( !playFlg ) {
                            Toast.makeText( fragment.context, "语音已损坏", Toast.LENGTH_LONG ).show();
                        }
                    }
                    // This is recorded even when playback failed, so the next tap on this item is
                    // compared against it.
                    fragment.playingId = voiceId;
                } else {
                    Toast.makeText( fragment.context, "语音已损坏", Toast.LENGTH_LONG ).show();
                }
                break;

            case R.id.tv_showurl :
                int pos = (Integer) v.getTag();
                FavEntry entry = (FavEntry) fragment.entries.get( pos );
                Intent intent2 = new Intent( fragment.context, CollectWebView.class );
                // A non-zero memo type (an HTML memo) makes the web view open stored HTML;
                // otherwise it opens the entry's URL.
                if ( entry.getMemoType() != 0L ) {
                    intent2.putExtra( "flag", "html" );
                } else {
                    intent2.putExtra( "flag", "url" );
                }
                intent2.putExtra( "from", "collect" );
                Bundle bundle = new Bundle();
                bundle.putSerializable( "bundle", entry );
                // The entry travels in a Bundle under "bundle", and that Bundle is stored under
                // the extra "entry".
                intent2.putExtra( "entry", bundle );
                fragment.context.startActivity( intent2 );
                break;
            case R.id.iv_go :
                int pos2 = (Integer) v.getTag();
                if ( null != fragment.changeListener ) {
                    fragment.changeListener.onChange( "CollectFragment", 2, JsonCodec.parseSemanticResult( ((FavEntry) fragment.entries.get( pos2 )).getSemAction() ) );
                }
                break;
        }
    }
}
