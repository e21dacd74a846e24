/*
 * Handles clicks on the rows of a CollectAdapter, reaching into the adapter's fields for its
 * context, entries, store, voice player and listeners. Image thumbnails open a full-screen popup
 * pager at the tapped image, the voice bar toggles playback of a stored recording, the URL text
 * opens CollectWebView, and the go icon hands the entry's parsed semantic action to the change
 * listener. Each clicked view carries in its tag what its handler needs: the path list, the voice
 * id or the row position. The popup is kept in adapter.popupWindow so PopupCallback can close it,
 * and PopupDismissListener tears the popup state down afterwards.
 */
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

class ListClickListener implements View.OnClickListener {

    final CollectAdapter adapter;

    ListClickListener ( CollectAdapter adapter ) {
        this.adapter = adapter;
    }

    /**
     * Builds a full-screen popup whose content is the pager from createPagerView, opened at
     * position within paths.
     */
    private void showPopup( int position, View v, List paths ) {

        adapter.popupWindow = new PopupWindowHelper( adapter.context );
        adapter.popupWindow.configure(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                adapter.createPagerView( position, paths ) );
        adapter.popupWindow.setFocusable( true );
        adapter.popupWindow.setBackground( new ColorDrawable(
                Color.BLACK ) );
        // The popup is anchored to R.id.ll_replace, so adapter.context must be the Activity that
        // holds that view.
        adapter.popupWindow.showBottom( (View) ((Activity) adapter.context)
                .findViewById( R.id.ll_replace ) );
        adapter.popupWindow.applyAnimStyle();
        // On dismiss the pager views, the image adapter and the popup reference are dropped, so a
        // later tap builds everything anew.
        adapter.popupWindow.setOnDismissListener( new PopupDismissListener( this ) );

    }

    @Override
    public void onClick( final View v ) {
        switch ( v.getId() ) {
            // Thumbnails one to nine map to pager start indices 0 to 8, and each thumbnail's tag
            // holds the whole path list.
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

                // Any playing clip is stopped first; a tap on the bar whose id is playing ends
                // here, so a second tap works as stop.
                if ( null != adapter.voicePlayer && adapter.voicePlayer.isPlaying() ) {
                    adapter.voicePlayer.stop();
                    if ( adapter.playingId == voiceId ) {
                        return;
                    }
                }

                if ( null == adapter.voicePlayer ) {
                    adapter.voicePlayer = new SpeechPlayer();
                }
                // An id of zero or below and a null or empty resolved path both end in the same
                // toast without playing.
                if ( voiceId > 0 ) {

                    String voicePrefix = Environment.getExternalStorageDirectory()
                            + "/cyvomex/smartassist/" + AppConfig.channelId + "/voice";
                    String voicePath = adapter.store.getResourcePath( voiceId );
                    // A bare file name is placed under the voice folder for AppConfig.channelId,
                    // the same way ImagePagerAdapter places image names.
                    if ( voicePath != null && !"".equals( voicePath ) && !voicePath.contains( "/" ) ) {
                        voicePath = voicePrefix + "/" + voicePath;
                    }

                    if ( voicePath == null || "".equals( voicePath ) ) {
                        Toast.makeText( adapter.context, "语音已损坏", Toast.LENGTH_LONG ).show();
                    } else {
                        boolean playFlg = adapter.voicePlayer.playFile( voicePath );
                        if ( !playFlg ) {
                            Toast.makeText( adapter.context, "语音已损坏", Toast.LENGTH_LONG ).show();
                        }
                    }
                    // Recorded even when playback failed; it is compared on the next tap only
                    // while the player reports it is playing.
                    adapter.playingId = voiceId;
                } else {
                    Toast.makeText( adapter.context, "语音已损坏", Toast.LENGTH_LONG ).show();
                }
                break;

            case R.id.tv_showurl :
                // The tag holds the row position into adapter.entries.
                int pos = (Integer) v.getTag();
                FavEntry entry = (FavEntry) adapter.entries.get( pos );
                Intent intent2 = new Intent( adapter.context, CollectWebView.class );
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
                intent2.putExtra( "entry", bundle );
                adapter.context.startActivity( intent2 );
                break;
            case R.id.iv_go :
                int pos2 = (Integer) v.getTag();
                // Nothing happens without a change listener; this listener passes
                // "CollectFragment" and 2, where RemindClickListener passes "RemindFragment" and
                // 1.
                if ( null != adapter.changeListener ) {
                    adapter.changeListener.onChange( "CollectFragment", 2, JsonCodec.parseSemanticResult( ((FavEntry) adapter.entries.get( pos2 )).getSemAction() ) );
                }
                break;
        }
    }
}
