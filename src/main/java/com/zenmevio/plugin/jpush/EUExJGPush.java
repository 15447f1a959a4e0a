/*
 * Exposes push-service setup, tag and alias registration, notification styling, quiet hours and
 * push on/off to the page script, and reports each result by calling a named script function
 * through jsCallback. The constructor stores the newest instance in a static field, which the
 * broadcast receiver uses to forward registration IDs, notifications and custom messages to the
 * page. Tag and alias calls return at once, and their outcome arrives later in one of three
 * TagAliasCallback fields that build a JSON string for the page. init must pass its code check
 * before it starts the push service.
 */
package com.zenmevio.plugin.jpush;

import android.app.Notification;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.EBrowserView;
import org.zywx.wbpalmstar.engine.universalex.EUExBase;

public class EUExJGPush extends EUExBase {
    private static final String TAG = JPushConstants.JPUSH_TAG;

    /**
     * Set by each constructor, so it points to the most recently created instance; it stays null
     * until one exists, and the receiver checks for that before forwarding.
     */
    public static EUExJGPush eUexJPush;
    private final String MAIN_FUNCTION = "uexJGPush.";
    /**
     * Script function names that results are sent to, each prefixed with "uexJGPush.", for example
     * "uexJGPush.cbInit".
     */
    public final String CB_INIT = MAIN_FUNCTION + "cbInit";
    public final String CB_SETALIAS = MAIN_FUNCTION + "cbSetAlias";
    public final String CB_SETTAGS = MAIN_FUNCTION + "cbSetTags";
    public final String CB_SETTAGSWITHALIAS = MAIN_FUNCTION + "cbSetTagsWithAlias";
    public final String CB_GETFIRSTREGID = MAIN_FUNCTION + "cbGetFirstRegId";
    public final String CB_GETREGID = MAIN_FUNCTION + "cbGetRegId";
    public final String CB_RECEIVENOTIFY = MAIN_FUNCTION + "cbReceiveNotify";
    public final String CB_CLICKNOTIFY = MAIN_FUNCTION + "cbClickNotify";
    public final String CB_RECEIVEMESSAGE = MAIN_FUNCTION + "cbReceiveMessage";
    public final String CB_GETPUSHSTATUS = MAIN_FUNCTION + "cbGetPushStatus";

    public EUExJGPush(Context context, EBrowserView inParent) {
        super(context, inParent);
        // Replaces the inherited context with its application context, which every later
        // push-service call in this class uses.
        mContext = context.getApplicationContext();
        eUexJPush = this;
    }

    @Override
    protected boolean clean() {
        return false;
    }

    public void init(String[] parm){
        // Reports "1" only when exactly one argument is given and it passes checkRegisterCode;
        // otherwise it reports "0" and the push service is not started.
        String code = "0";
        if (null != parm && parm.length == 1) {
            String regCode = parm[0];
            if(null!= regCode && checkRegisterCode(regCode)){//App注册码验证
                code="1";
                // Debug logging is switched off before the service starts.
                JPushInterface.setDebugMode(false);
                JPushInterface.init(mContext);
            }
        }
        jsCallback(CB_INIT, 0, 0, code);
    }


    /**
     * "1" selects the default sound, "2" the default vibration, and any other value is parsed as a
     * raw Notification defaults bitmask, e.g. "3" gives sound plus vibration (DEFAULT_SOUND 1 |
     * DEFAULT_VIBRATE 2). With no argument the builder keeps its own defaults. The builder becomes
     * the default for later notifications.
     */
    public void setNotifyStyle(String[] parm){
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        if(null!=parm && parm.length > 0){
            if("1".equals(parm[0])){
                builder.notificationDefaults = Notification.DEFAULT_SOUND;
            }else if("2".equals(parm[0])){
                builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
            }else{
                builder.notificationDefaults = Integer.parseInt(parm[0]);
            }
        }
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    /**
     * Sets how many recent notifications stay shown; the first argument must be an integer string.
     */
    public void setLatestNotificationNumber(String[] parm){
        if(null!=parm && parm.length > 0){
            int num = Integer.parseInt(parm[0]);
            JPushInterface.setLatestNotificationNumber(mContext, num);
        }
    }


    /**
     * Joins the set in iteration order with commas and then drops the trailing comma, e.g.
     * {"a","b"} gives "a,b" and an empty set gives "".
     */
    public String setToStr(Set<String> tags){
        String str = "";
        Iterator<String> ite = tags.iterator();
        while (ite.hasNext()) {
            String key = ite.next();
            str += key +",";
        }
        if(str.length()>0){
            str = str.substring(0,str.length()-1);
        }
        return str;
    }

    /**
     * Called by the receiver when a registration ID broadcast arrives, not by the page.
     */
    public void cbFirstRegId(final String id){
        jsCallback(CB_GETFIRSTREGID, 0, 0, id);
    }

    public void getRegId(String[] param){
        // Reads the current registration ID from the push service on demand, unlike cbFirstRegId,
        // which waits for the broadcast.
        String regid = JPushInterface.getRegistrationID(mContext);
        jsCallback(CB_GETREGID, 0, 0, regid);
    }

    /**
     * Called by the receiver with notification data that is already converted to a JSON string.
     */
    public void receiveNotify(final String pushData){
        Log.d(TAG,pushData+">>>>>>>>>>>>>>>>");
        jsCallback(CB_RECEIVENOTIFY, 0, 0, pushData);

    }

    public void clickNotify(final String pushData){
        jsCallback(CB_CLICKNOTIFY, 0, 0, pushData);
    }

    public void receiveMessage(final String pushData){
        jsCallback(CB_RECEIVEMESSAGE, 0, 0, pushData);
    }


    /**
     * Only the first argument is read, as a comma-separated tag list; a null or empty value
     * returns without any callback. The alias is passed as null, and the result reaches
     * mTagsCallback.
     */
    public void setTags(String parm[]){
        Log.d(TAG, "setTags");
        if (parm ==null || JPushUtil.isEmpty(parm[0])) {
            Log.e(TAG, "setTags  parm is not empty");
            return;
        }
        String tag = parm[0];
        JPushInterface.setAliasAndTags(mContext, null, strToSet(tag),mTagsCallback);
    }

    /**
     * The alias must pass JPushUtil.isValidTagAndAlias; an empty or invalid alias returns without
     * calling the push service, so the page gets no cbSetAlias.
     */
    public void setAlias(String parm[]){
        Log.d(TAG, "setAlia");
        if (parm ==null || JPushUtil.isEmpty(parm[0])) {
            Log.e(TAG, "setAlia parm is not empty");
            return;
        }
        String alias = parm[0];
        if (!JPushUtil.isValidTagAndAlias(alias)) {
            Log.e(TAG, "setAlia parm is not valid");
            return;
        }
        JPushInterface.setAliasAndTags(mContext, alias, null, mAliasCallback);
    }

    /**
     * The first argument is a comma-separated tag list and the optional second is an alias; an
     * empty value for either is sent as null, e.g. ["", "bob"] sends alias "bob" with a null tag
     * set.
     */
    public void setTagsWithAlias(String parm[]){
        Log.d(TAG, "setAliasAndTags");
        String tags = null;
        if(parm!=null && !JPushUtil.isEmpty(parm[0])){
            tags = parm[0] ;
        }
        String alias = null;
        if(parm!=null && parm.length>=2) {
            String alias_str = parm[1] ;
            if(!JPushUtil.isEmpty(alias_str)){
                alias = alias_str;
            }
        }
        //String alias, Set<String> tags, TagAliasCallback callback
        JPushInterface.setAliasAndTags(mContext, alias, strToSet(tags),mTagsAndAliasCallback);
    }

    /**
     * Reports the push service's result code as a string along with the alias, e.g.
     * {"code":"0","alias":"bob"}; a null alias is dropped by JSONObject.put.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.d(TAG, "mAliasCallback");
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("code", String.valueOf(code));
                jsonObj.put("alias", alias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsCallback(CB_SETALIAS, 0, 0, jsonObj.toString());
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.d(TAG, "mTagsCallback");
            // Flattens the returned tag set through setToStr before reporting it with the code.
            String tags_str = setToStr(tags);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("code", String.valueOf(code));
                jsonObj.put("tags", tags_str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsCallback(CB_SETTAGS, 0, 0, jsonObj.toString());
        }
    };

    private final TagAliasCallback mTagsAndAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.d(TAG, "mTagsAndAliasCallback");
            // A null tag set is reported as an empty string.
            String tags_str = null == tags ? "" : setToStr(tags);
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("code", String.valueOf(code));
                jsonObj.put("tags", tags_str);
                jsonObj.put("alias", alias);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsCallback(CB_SETTAGSWITHALIAS, 0, 0, jsonObj.toString());
        }
    };


    /**
     * Splits on commas into a LinkedHashSet, which keeps first-seen order and drops duplicates;
     * tags that fail JPushUtil.isValidTagAndAlias are logged and skipped. Null or "" returns null,
     * while input whose tags are all invalid returns an empty set. Example: "a,b,a" gives
     * {"a","b"}.
     */
    public Set<String> strToSet(String str){
        Set<String> set = null;
        if(null != str && !"".equals(str)){
            set = new LinkedHashSet<String>();
            String[] sArray = str.split(",");
            for(String tag:sArray) {
                if(!JPushUtil.isValidTagAndAlias(tag)) {
                    Log.e(TAG, "setTag  parm is not Valid");
                    continue;
                }
                set.add(tag);
            }
        }
        return set;
    }

    public void clearNotifyById(String parm[]){
        try{
            // A missing or non-numeric id is caught and only logged.
            JPushInterface.clearNotificationById(mContext,Integer.parseInt(parm[0]));
        }catch (Exception e){
            Log.e(TAG, "clearNotifyById is error>>>>>>>");
        }
    }

    public void clearAllNotifies(String parm[]){
        try{
            JPushInterface.clearAllNotifications(mContext);
        }catch (Exception e){
            Log.e(TAG, "clearNotifyById is error>>>>>>>");
        }
    }

    public void onResume(String[] parm){
        try{
            // Forwards the page's resume to the push service; any exception is logged and
            // swallowed.
            JPushInterface.onResume(mContext);
        }catch (Exception e){
            Log.e(TAG, "onResume is error>>>>>>>");
        }
    }

    public void onPause(String[] parm){
        try{
            // Forwards the page's pause to the push service; any exception is logged and
            // swallowed.
            JPushInterface.onPause(mContext);
        }catch (Exception e){
            Log.e(TAG, "onPause is error>>>>>>>");
        }
    }

    /**
     * Hours default to 0 and 24 and days to an empty set; a start after the end logs and returns
     * without changing anything. Example: ["8","22","1,3,5"] allows pushes from hour 8 to 22 on
     * days 1, 3 and 5.
     */
    public void setPushTime(String[] parm){
        if(null!=parm){
            int startTime = 0;
            if(parm.length>=1){
                startTime = Integer.parseInt(parm[0]);
            }
            int endTime = 24;
            if(parm.length>=2){
                endTime = Integer.parseInt(parm[1]);
            }
            if(startTime > endTime){
                Log.d(TAG,"设置的开始时间大于结束时间");
                return ;
            }
            Set<Integer> days = new HashSet<Integer>();
            String days_str = parm.length>=3 ? parm[2] : null;
            if(null!=days_str){
                String[] days_arr = days_str.split(",");
                if(null!=days_arr){
                    for(String day:days_arr){
                        // Empty entries in the day list, as in "1,,3", are skipped.
                        if(null!=day && !"".equals(day)){
                            days.add(Integer.parseInt(day));
                        }
                    }
                }
            }
            JPushInterface.setPushTime(mContext,days,startTime,endTime);
        }
    }

    public void setSilenceTime(String[] parm){
        // All four values (start hour, start minute, end hour, end minute) are required; too few
        // values or a non-numeric one shows a toast instead. Example: ["22","30","7","0"] sets
        // quiet time from 22:30 to 7:00.
        if(null==parm || parm.length<4){
            Toast.makeText(mContext, "参数错误", Toast.LENGTH_LONG).show();
            return;
        }
        try{
            int startHour = Integer.parseInt(parm[0]);
            int startMinute = Integer.parseInt(parm[1]);
            int endHour = Integer.parseInt(parm[2]);
            int endMinute = Integer.parseInt(parm[3]);
            JPushInterface.setSilenceTime(mContext,startHour,startMinute,endHour,endMinute);
        }catch (Exception e){
            Toast.makeText(mContext, "参数错误", Toast.LENGTH_LONG).show();
        }
    }


    public void setPushStatus(String[] parm){
        try{
            // "1" resumes push and any other value stops it; a missing argument throws inside the
            // try and is only logged.
            if(parm[0].equals("1")) JPushInterface.resumePush(mContext);
            else JPushInterface.stopPush(mContext);
        }catch (Exception e){
            Log.e(TAG, "onPause is error>>>>>>>");
        }

    }

    public void getPushStatus(String[] param){
        try{
            // Reports "0" when push is stopped, "1" when it is running and "-1" if the query
            // throws.
            boolean stopped = JPushInterface.isPushStopped(mContext);
            if(stopped){
                jsCallback(CB_GETPUSHSTATUS, 0, 0, "0");
            }else{
                jsCallback(CB_GETPUSHSTATUS, 0, 0, "1");
            }
        }catch (Exception e){
            jsCallback(CB_GETPUSHSTATUS, 0, 0, "-1");
            Log.e(TAG, "getPushStatus is error>>>>>>>");
        }
    }

    //收到注册码后,自行校验
    public boolean checkRegisterCode(String regCode){
        // The expected code is the MD5 of the lowercased JPUSH_APPKEY metadata value followed by
        // "com.zenmevio". Because the comparison is case-sensitive, regCode must match the exact
        // form that JPushUtil.md5 returns.
        String appKey = JPushUtil.getAppKey(mContext,"JPUSH_APPKEY").toLowerCase();
        String md5AppKey = JPushUtil.md5(appKey + "com.zenmevio");
        return md5AppKey.equals(regCode);
    }

}
