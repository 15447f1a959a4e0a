/*
 * Receives push-service broadcasts and turns each one into a JSON string for the page, which it
 * forwards through the static EUExJGPush instance when one exists. Registration IDs, custom
 * messages, received notifications and opened notifications are forwarded, while rich-push
 * callbacks and connection changes are only logged. Opening a notification also reports the open
 * to the push service and brings the browser activity forward, even when no plugin instance exists
 * yet.
 */
package com.zenmevio.plugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserActivity;

public class JPushMyReceiver extends BroadcastReceiver {
    private static final String TAG = JPushConstants.JPUSH_TAG;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Each branch compares the intent action with a push-service constant; unknown actions
        // fall through to a log line.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[JPushMyReceiver] 接收Registration Id : " + regId);
            if (null!= EUExJGPush.eUexJPush)EUExJGPush.eUexJPush.cbFirstRegId(regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushMyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            if (null != EUExJGPush.eUexJPush) EUExJGPush.eUexJPush.receiveMessage(getMessageBundleToJson(bundle));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushMyReceiver] 接收到推送下来的通知");
            if (null != EUExJGPush.eUexJPush) EUExJGPush.eUexJPush.receiveNotify(getNotifyBundleToJson(bundle));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushMyReceiver] 用户点击打开了通知");
            // The open is reported with the message ID before the activity starts.
            JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
            //打开自定义的Activity

            Intent i = new Intent(context, EBrowserActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP
            // returns to an existing EBrowserActivity instead of stacking another one; the
            // notification extras travel with the intent.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            // The page hears of the click only after the activity launch.
            if (null != EUExJGPush.eUexJPush) EUExJGPush.eUexJPush.clickNotify(getNotifyBundleToJson(bundle));
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[JPushMyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        }else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[JPushMyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[JPushMyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Adds only the keys the bundle carries, e.g.
     * {"title":"Hi","content":"Body","extra":{...},"notifyId":7}, and a null bundle gives "{}".
     * The extra value must be JSON object text, because a parse failure throws JSONException,
     * which is caught and leaves notifyId out.
     */
    private String getNotifyBundleToJson(Bundle bundle) {
        if (null == bundle || bundle.toString().equals("")) return "{}";
        JSONObject jsonObj = new JSONObject();
        try {
            if (bundle.containsKey(JPushInterface.EXTRA_NOTIFICATION_TITLE)) {
                jsonObj.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            }
            if (bundle.containsKey(JPushInterface.EXTRA_ALERT)) {
                jsonObj.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
            }
            if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                jsonObj.put("extra", new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA)));
            }
            if (bundle.containsKey(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                jsonObj.put("notifyId", bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObj.toString();
        Log.d(TAG, "[JPushMyReceiver]接收到通知传给前台的数据" + json);
        return json;
    }

    /**
     * Title and content default to "", extra to {} and msgId to "-1" when absent. The fields are
     * added in order, and a JSONException at one step leaves later fields out.
     */
    private String getMessageBundleToJson(Bundle bundle){
        if (null == bundle || bundle.toString().equals("")) return "{}";
        // contentType may be null, and JSONObject.put then drops that key.
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);

        String title = "";
        if (bundle.containsKey(JPushInterface.EXTRA_TITLE)) {
            title = bundle.getString(JPushInterface.EXTRA_TITLE);
        }

        String content = "";
        if(bundle.containsKey(JPushInterface.EXTRA_MESSAGE)) {
            content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        }

        String extra = "{}";
        if(bundle.containsKey(JPushInterface.EXTRA_EXTRA)){
            extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        }

        String msgId = "-1";
        if(bundle.containsKey(JPushInterface.EXTRA_MSG_ID)){
            msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title",title);
            jsonObj.put("content", content);
            // If extra is not JSON object text, msgId and contentType are also left out, e.g. the
            // result holds only title and content.
            jsonObj.put("extra", new JSONObject(extra));
            jsonObj.put("msgId", msgId);
            jsonObj.put("contentType", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObj.toString();
        Log.d(TAG, "[JPushMyReceiver]接收到消息传给前台的数据"+json);
        return json;
    }

}
