/*
 * Routes a share request, chosen by an integer id, to one of four paths: Weibo (4), Weixin (2 or
 * 3), QQ (1), or the system chooser (0). share first turns null inputs into empty strings, then
 * creates or reuses the SDK handle for that channel and picks a message form from which of
 * message, path and url are non-empty. The SDK handles live in fields that reset clears. share
 * writes toTimeline before the Weixin send methods read it. Sending itself is handed to each SDK,
 * and QQ results go to TencentShareListener.
 */
package com.cyvomex.social;

import static com.cyvomex.util.AppUtils.bitmapToPng;
import static com.cyvomex.util.AppUtils.logDebug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.cyvomex.smartassist.R;

import java.util.ArrayList;

public class ShareHelper {
    /**
     * Used for resources and toasts. sendQqShare casts it to Activity, so a QQ share needs an
     * Activity here or the cast throws.
     */
    private Context context;
    private com.tencent.tauth.Tencent tencent; // qq
    /**
     * Created on the first Weibo share and reused after that, while wxApi and tencent are rebuilt
     * on every share to their channel.
     */
    private IWeiboShareAPI weiboApi = null; // weibo
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi; // weixin
    /**
     * Set on every Weixin share before sending. It decides whether req.scene is WXSceneTimeline or WXSceneSession.
     */
    private boolean toTimeline = true;
    /**
     * Passed to shareToQQ to receive the QQ share result.
     */
    private com.tencent.tauth.IUiListener listener = new TencentShareListener(this);

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Gets a fresh GUID on each call and always uses the launcher icon as the thumbnail, whatever
     * the page is.
     */
    private WebpageObject buildWebpageObject(String title, String url) {
        WebpageObject vObj = new WebpageObject();
        vObj.identify = Utility.generateGUID();
        vObj.title = title;
        vObj.description = "智能助手分享";
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        logDebug("b = " + b.toString());
        vObj.setThumbImage(b);
        vObj.actionUrl = url;
        return vObj;
    }

    /**
     * The same text fills both the text object and the message description.
     */
    private void sendWeixinText(String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("text");
        req.message = msg;
        // WXSceneTimeline for id 3 and WXSceneSession for id 2.
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Appends the current millisecond count to the type, so "text" at 1234 ms gives "text1234".
     * Two calls with the same type in the same millisecond get the same id.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
            type + System.currentTimeMillis();
    }

    /**
     * The image itself goes by file path. The thumbnail is decoded from the same file. If the file
     * can't be decoded, a toast is shown and nothing is sent.
     */
    private void sendWeixinImage(String path, String title, String description) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // An empty or null title falls back to the fixed app name.
        if(title == null || "".equals(title)) {
            msg.title = "智能助手";
        } else {
            msg.title = title;
        }
        msg.description = description;
        Bitmap b = BitmapFactory.decodeFile(path);
        if(b != null) {
            logDebug("bmp = " + b.toString());
            // Scales to exactly 80x80 whatever the aspect ratio, so an 800x400 image is squeezed
            // to a square thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(b, 80, 80, true);
            // An 80x80 source comes back as the same bitmap, which bitmapToPng still reads.
            if (thumbBmp != b) {
                // After this step only thumbBmp is read, so the full-size source can be released.
                b.recycle();
            }
            logDebug("thumbBmp = " + thumbBmp.toString());
            msg.thumbData = bitmapToPng(thumbBmp, true);
        } else {
            Toast.makeText(context, "图片不存在或已损坏!", Toast.LENGTH_LONG).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private TextObject buildTextObject(String text) {
        TextObject info = new TextObject();
        info.text = text;
        return info;
    }

    /**
     * The thumbnail is always the launcher icon. The caller's title and description are used as
     * given, with no default.
     */
    private void sendWeixinWebpage(String url, String title, String description) {
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = title;
        msg.description = description;
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        msg.thumbData = bitmapToPng(b, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Decodes the whole file at full size. A null result from decodeFile is handed to
     * setImageObject as is.
     */
    private ImageObject buildImageObject(String path) {
        ImageObject obj = new ImageObject();
        Bitmap b = BitmapFactory.decodeFile(path);
        obj.setImageObject(b);
        return obj;
    }

    /**
     * share passes its path argument as imgUrl here. An empty title and an empty url are each
     * replaced with a fixed default before the bundle is sent.
     */
    private void sendQqShare(String title, String imgUrl, String url) {
        Bundle params = new Bundle();
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(imgUrl);
        imgs.add(imgUrl);
        params.putInt("req_type", 1);
        if (title == null || "".equals(title)) {
            params.putString("title", "分享");
        } else {
            params.putString("title", title);
        }
        params.putString("summary", "智能助手分享");
        if("".equals(url) || url == null) {
            url = "http://www.assistant.example";
        }
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imgs);
        tencent.shareToQQ((Activity) context, params, listener);
    }

    /**
     * Sends only when the installed Weibo app reports API support at level 10351 or higher. A
     * lower level returns silently, without a toast.
     */
    private void sendWeiboShare(String text, String path, String url) {
        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351 ) {
                sendWeiboMultiMessage(text, path, url);
            }
        } else {
                Toast.makeText(context, "!isWeiboAppSupportAPI",
                        Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each non-empty argument adds its own part, and text also becomes the webpage title. When all
     * three are empty, a message with no parts is still sent.
     */
    private void sendWeiboMultiMessage(String text, String path, String url) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        if(url != null && !"".equals(url)) {
            logDebug("url = " + url);
            message.mediaObject = buildWebpageObject(text, url);
        }
        if(text != null && !"".equals(text)) {
            logDebug("text = " + text);
            message.textObject = buildTextObject(text);
        }
        if(path != null && !"".equals(path)) {
            logDebug("path = " + path);
            message.imageObject = buildImageObject(path);
        }
        SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
        // Unlike the Weixin requests, this id is the bare millisecond count with no type prefix.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.multiMessage = message;
        weiboApi.sendRequest(req);
    }

    /**
     * The next Weibo share then builds a new API object. The other two handles are rebuilt on
     * every share anyway.
     */
    public void reset() {
        tencent = null;
        weiboApi = null;
        wxApi = null;
    }

    public void share(int id, String message, String path, String url) {
        logDebug("index = " + id + " text = " + message + " path = " + path + " url = " + url);
        // After these three checks, later code only has to compare against "" and never against
        // null.
        if(message == null) {
            message = "";
        }
        if(path == null) {
            path = "";
        }
        if(url == null) {
            url = "";
        }

        // There is no default case, so ids outside 0 to 4 do nothing.
        switch (id) {
        case 4:
            if(weiboApi == null) {
                weiboApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
            }
            // Registration runs on every Weibo share, including when the handle is reused.
            weiboApi.registerApp();
            // When the Weibo app isn't installed, this branch is skipped and the user sees
            // nothing.
            if(weiboApi.isWeiboAppInstalled()) {
                try {
                    // checkEnvironment may throw WeiboShareException. The catch below shows its
                    // message as a toast instead of letting it propagate.
                    if(weiboApi.checkEnvironment(true)) {
                        sendWeiboShare(message, path, url);
                    }
                } catch (WeiboShareException e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            break;
        case 2:
        case 3:
            wxApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
            // toTimeline must be set here, before any of the three send methods below reads it.
            if (id == 2) {
                toTimeline = false;
            } else {
                toTimeline = true;
            }
            // Priority is url, then path, then text. With both url and path set, a webpage is sent
            // and the image path is ignored.
            if(!"".equals(url)) {
                // The message becomes the page title and the description is left empty.
                sendWeixinWebpage(url, message, "");
            } else {
                if(!"".equals(path)) {
                    sendWeixinImage(path, message, "");
                } else {
                    sendWeixinText(message);
                }
            }
            break;
        case 0:
        case 1:
            // The Tencent instance is created for both ids 0 and 1.
            tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", context);
            if(id == 0) {
                String title = "智能助手";
                String summary = "智能助手分享";
                // For the chooser path, an empty message is replaced with a default text that
                // carries the site link.
                if("".equals(message)) {
                    message = "来自智能助手的分享 http://www.assistant.example";
                }
                shareByIntent(title, summary, message);
            } else {
                sendQqShare(message, path, url);
            }
        }
    }

    /**
     * Sends plain text through the system chooser, using title as the chooser title and subject as
     * EXTRA_SUBJECT. FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
     */
    public void shareByIntent(String title, String subject, String text){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity(Intent.createChooser(intent, title));
    }

}
