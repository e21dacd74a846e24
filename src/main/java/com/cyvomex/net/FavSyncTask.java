/*
 * Downloads collection entries and stores them locally. With since below 0, it asks for the listed
 * ids that are not stored yet. Otherwise it queries changed ids first and then fetches those. Each
 * returned entry is inserted with its voice, video and image resources, and entries with resources
 * get state 4. It needs its owner's database and serverUrl, and the handler captured at
 * construction.
 */
package com.cyvomex.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.cyvomex.config.AppConfig;
import com.cyvomex.json.JsonCodec;
import com.cyvomex.model.FavEntry;
import com.cyvomex.util.AppUtils;

/**
 * Runs off the main thread and always posts one message, "ok" or "", to the handler of its own sync
 * call (taken when the task is made, so a later sync does not get it).
 */
class FavSyncTask implements Runnable {
    final FavSyncClient owner;
    private final Handler handler;
    private final long since;
    private final String ids;

    FavSyncTask(FavSyncClient sacClient, String ids, long since) {
        this.owner = sacClient;
        this.handler = sacClient.handler;
        this.ids = ids;
        this.since = since;
    }

    @Override
    public void run() {
        String result = "";
        Message msg;
        // ids must not be null. The split runs before the try block, so a null value would end the
        // thread before any message is sent.
        String[] downids = ids.split(",");
        List<Long> idList = new ArrayList<Long>();
        try {
            // The empty check matters because "".split(",") returns one empty string, and
            // Long.parseLong("") would throw. A non-numeric id throws NumberFormatException, which
            // skips the request, and "" is posted.
            if (downids != null && downids.length > 0 && !"".equals(ids)) {
                for (int i = 0; i < downids.length; i++) {
                    long favid = Long.parseLong(downids[i]);
                    //如果本地已经存在，就不下载了
                    long localid = owner.database.findCollectionIdByNetId(favid);
                    // A negative local id is taken to mean the entry is not stored yet. Only those
                    // ids are requested.
                    if (localid < 0) {
                        idList.add(favid);
                    }
                }
            }
            AppUtils.logDebug("downids:" + idList.toString());
            // With since below 0 and every id already stored, no request is made and "" is posted.
            if (idList.size() > 0 || since >= 0) {
                JSONObject json_down = new JSONObject();
                json_down.put("sessionid", AppConfig.sessionId);
                // Any since of 0 or more selects queryfavs and ignores idList. fromtime is sent
                // only for values above 0.
                if (since >= 0) {
                    json_down.put("action", "queryfavs");
                    if (since > 0) {
                        json_down.put("fromtime", since);
                    }
                } else {
                    json_down.put("action", "getfavs");
                    json_down.put("favids", new JSONArray(idList));
                }
                AppUtils.logDebug("json down :" + json_down.toString());
                final String resultdown = HttpUtil2.post(owner.serverUrl, json_down.toString());
                String resultdown2 = resultdown;
                // In query mode, the first reply is expected to list "favids". If it does, a
                // second getfavs call fetches them. If not, the first reply is read for "favs"
                // directly.
                if (since >= 0) {
                    JSONObject jsonObjdown = new JSONObject(resultdown);
                    JSONArray idarray = jsonObjdown.optJSONArray("favids");
                    if (idarray != null ) {
                        JSONObject json_down2 = new JSONObject();
                        json_down2.put("action", "getfavs");
                        json_down2.put("sessionid", AppConfig.sessionId);
                        json_down2.put("favids", idarray);
                        resultdown2 = HttpUtil2.post(owner.serverUrl, json_down2.toString());
                        AppUtils.logDebug("json down :" + json_down2.toString());
                    }
                }

                // A reply that is not JSON throws here, and the outer catch leaves the result as
                // "".
                JSONObject jsonObj = new JSONObject(resultdown2);
                JSONArray favsarray = jsonObj.optJSONArray("favs");
                // "ok" is set only when the favs array has at least one element. An absent or
                // empty array leaves "".
                if (favsarray != null && favsarray.length() > 0) {
                    for (int j = 0; j < favsarray.length(); j++) {
                        FavEntry entry = JsonCodec.parseFavorite(favsarray.get(j).toString());
                        if (entry.getSemAction() != null && !"".equals(entry.getSemAction())) {
                            // For example, a value of [..] becomes {"semresults":[..]}.
                            entry.setSemAction("{\"semresults\":" + entry.getSemAction() + "}");
                        }
                        // 下载完的数据存到本地数据库中
                        if (entry.getFavId() <= 0 || owner.database.findCollectionIdByNetId(entry.getFavId()) < 0) {
                            boolean hasResource = false;
                            if (entry.getRemTime() < System.currentTimeMillis()) {
                                entry.setRemState(1);
                            }
                            // The returned key is the parent id for every resource row added
                            // below.
                            long key = owner.database.insertCollection(entry, 1);
                            if (entry.getVoiceId() > 0) {
                                // Resource types written here are 1 for voice, 2 for video and 0
                                // for each image.
                                owner.database.insertResource(key, "", 1, entry.getVoiceId(), 0);
                                hasResource = true;
                            }
                            if (entry.getVideoId() > 0) {
                                owner.database.insertResource(key, "", 2, entry.getVideoId(), 0);
                                hasResource = true;
                            }

                            if (entry.getImageIds() != null && !"".equals(entry.getImageIds())) {
                                // For example, "[12,34]" becomes "12" and "34". An element that
                                // fails to parse is logged and skipped. hasResource is still set
                                // once the string is not empty.
                                String[] imageIds = entry.getImageIds().replace("[", "").replace("]", "").split(",");
                                for (int i = 0; i < imageIds.length; i++) {
                                    try {
                                        long imageId = Long.parseLong(imageIds[i]);
                                        owner.database.insertResource(key, "", 0, imageId, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                hasResource = true;
                            }
                            // Set to 4 (files pending) only once its resources are stored: the
                            // service's download worker takes state 4 entries. With none it stays 1.
                            if (hasResource) {
                                owner.database.updateCollectionState(key, 4, "", "");
                            }
                        }
                    }
                    result = "ok";
                }

            }
        } catch (Exception e) {
            // A failure partway through keeps the rows already inserted and leaves the result as
            // "", because "ok" is assigned only after the loop.
            e.printStackTrace();
        }

        // The message goes to the handler captured in the constructor, so it reaches this task's
        // own sync call.
        msg = handler.obtainMessage();
        msg.obj = result;
        handler.sendMessage(msg);

    }
}
