/*
 * Stores session and app values as strings in the private SharedPreferences file named by
 * Const.PREF_NAME, one key per value. Each put method opens its own editor, writes a single key
 * and commits before returning. Each get method returns the stored string, or null when the key is
 * absent; getAlarmFlag instead falls back to "0". The helper keeps no copies of the values, so
 * every read goes to the preferences file.
 */
package com.jalvolia.occasion.Other;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {
    /**
     * USER_NAME and USER_NM hold the same key string, so putUserName and putUserNM write one
     * stored value, and getUserName and getUserNM both return it.
     */
    private final String USER_NAME = "user_name";
    /**
     * Key of the alarm flag, the one value here read with a non-null default.
     */
    private final String Alarm = "alarm";
    private final String USER_ID = "user_id";
    private final String USER_NM = "user_name";
    private final String USER_NUMBER = "user_number";
    private final String USER_USERNM = "user_userename";
    /**
     * Stored data is found only under this exact spelling, user_userename, so changing the string
     * leaves values saved earlier unreadable.
     */
    private final String USER_EMAIL = "user_email";
    private final String INVITE_ID = "invite_id";
    private final String INVITE_TYPE = "invite_type";
    private final String INVITE_DATE = "invite_date";
    private final String INVITE_TIME = "invite_time";
    private final String USERSIDE_ID = "userside_id";
    /**
     * Stored under userside_name, a key separate from the user_name key used by USER_NAME and
     * USER_NM.
     */
    private final String USERSIDE_UNAME = "userside_name";
    private final String USERSIDE_NUMBER = "userside_number";
    private final String FLAG_INFO = "flag_info";
    private final String AD1 = "ad1";
    private final String AD2 = "ad2";
    private final String FLAG1 = "flag1";
    private final String FLAG2 = "flag2";
    private final String FLAG3 = "flag3";
    private final String FLAG4 = "flag4";
    private final String LIVE_URL = "live_url";
    private final String YOUTUBE_URL = "youtube_url";
    private final String PACAKE_NAME = "";
    private final String UPDATE_STATUS = null;


    private Context context;
    private SharedPreferences app_prefs;

    /**
     * Opens the file in private mode, so only this app can read it; the context must be non-null
     * because it is used at once.
     */
    public PreferenceHelper(Context context) {
        app_prefs = context.getSharedPreferences(Const.PREF_NAME, Context.MODE_PRIVATE);
        this.context = context;
    }

    public void putUserName(String username) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_NAME, username);
        // commit writes to disk before returning and blocks the calling thread; its boolean result
        // is ignored, so a failed write goes unreported.
        edit.commit();
    }

    public String getUserName() {
        return app_prefs.getString(USER_NAME, null);
    }

    public void putAlarmFlag(String alarmFlag) {
        Editor edit = app_prefs.edit();
        edit.putString(Alarm, alarmFlag);
        edit.commit();
    }

    public String getAlarmFlag() {
        // Returns "0" rather than null when no alarm flag has been stored, so callers can compare
        // the result without a null check.
        return app_prefs.getString(Alarm, "0");
    }

    public void putUserId(String userID) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_ID, userID);
        edit.commit();
    }

    public String getUserId() {
        // Null means no user id has been saved yet.
        return app_prefs.getString(USER_ID, null);
    }

    /**
     * Writes the same key as putUserName, replacing whatever either method stored last.
     */
    public void putUserNM(String userNM) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_NM, userNM);
        edit.commit();
    }

    public String getUserNM() {
        return app_prefs.getString(USER_NM, null);
    }

    public void putUser_Uname(String userUnm) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_USERNM, userUnm);
        edit.commit();
    }

    /**
     * Reads the key that putUser_Uname writes; null until that method has been called.
     */
    public String getUse_Uname() {
        return app_prefs.getString(USER_USERNM, null);
    }

    public void putUserNumber(String usernumber) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_NUMBER, usernumber);
        edit.commit();
    }

    public String getUserNumber() {
        return app_prefs.getString(USER_NUMBER, null);
    }

    public void putUserMail(String userEmail) {
        Editor edit = app_prefs.edit();
        edit.putString(USER_EMAIL, userEmail);
        edit.commit();
    }

    public String getUserMail() {
        return app_prefs.getString(USER_EMAIL, null);
    }

    /**
     * Invite id, type, date and time are four separate keys, each committed on its own, so a read
     * between these calls can see a mix of old and new invite values.
     */
    public void putInviteId(String inviteId) {
        Editor edit = app_prefs.edit();
        edit.putString(INVITE_ID, inviteId);
        edit.commit();
    }

    public String getInviteId() {
        return app_prefs.getString(INVITE_ID, null);
    }

    public void putInviteType(String inviteType) {
        Editor edit = app_prefs.edit();
        edit.putString(INVITE_TYPE, inviteType);
        edit.commit();
    }

    public String getInviteType() {
        return app_prefs.getString(INVITE_TYPE, null);
    }

    public void putInviteDate(String inviteDate) {
        Editor edit = app_prefs.edit();
        edit.putString(INVITE_DATE, inviteDate);
        edit.commit();
    }

    public String getInviteDate() {
        return app_prefs.getString(INVITE_DATE, null);
    }

    public void putInviteTime(String inviteTime) {
        Editor edit = app_prefs.edit();
        edit.putString(INVITE_TIME, inviteTime);
        edit.commit();
    }

    public String getInviteTime() {
        return app_prefs.getString(INVITE_TIME, null);
    }

    /**
     * The user-side values follow the same one-key-per-call pattern; writing one never clears
     * another.
     */
    public void putUserSideUname(String userSide) {
        Editor edit = app_prefs.edit();
        edit.putString(USERSIDE_UNAME, userSide);
        edit.commit();
    }

    public String getUserSideUname() {
        return app_prefs.getString(USERSIDE_UNAME, null);
    }

    public void putUserSideID(String userSide) {
        Editor edit = app_prefs.edit();
        edit.putString(USERSIDE_ID, userSide);
        edit.commit();
    }

    public String getUserSideID() {
        return app_prefs.getString(USERSIDE_ID, null);
    }

    public void putUserSideNumber(String userSide) {
        Editor edit = app_prefs.edit();
        edit.putString(USERSIDE_NUMBER, userSide);
        edit.commit();
    }

    public String getUserSideNumber() {
        return app_prefs.getString(USERSIDE_NUMBER, null);
    }


    /**
     * Passing null removes the key, since SharedPreferences treats a null string as a removal, so
     * getFlaginfo then returns null; this holds for every put method here.
     */
    public void putFlaginfo(String flagInfo) {
        Editor edit = app_prefs.edit();
        edit.putString(FLAG_INFO, flagInfo);
        edit.commit();
    }

    public String getFlaginfo() {
        return app_prefs.getString(FLAG_INFO, null);
    }

    public void putPackageName(String packageName) {
        Editor edit = app_prefs.edit();

        edit.putString(PACAKE_NAME, packageName);
        edit.commit();
    }

    public String getPackageName() {
        return app_prefs.getString(PACAKE_NAME, null);
    }


    /**
     * AD1 and AD2 use independent keys; each getter returns null until its own put method has run.
     */
    public void putAD1(String ad1) {
        Editor edit = app_prefs.edit();
        edit.putString(AD1, ad1);
        edit.commit();
    }

    public String getAD1() {
        return app_prefs.getString(AD1, null);
    }


    public void putAD2(String ad2) {
        Editor edit = app_prefs.edit();
        edit.putString(AD2, ad2);
        edit.commit();
    }

    public String getAD2() {
        return app_prefs.getString(AD2, null);
    }


    /**
     * The four flags are stored as strings, not booleans, so callers must compare text values.
     */
    public void putFLAG1(String flag1) {
        Editor edit = app_prefs.edit();
        edit.putString(FLAG1, flag1);
        edit.commit();
    }

    public String getFLAG1() {
        return app_prefs.getString(FLAG1, null);
    }

    public void putFLAG2(String flag2) {
        Editor edit = app_prefs.edit();
        edit.putString(FLAG2, flag2);
        edit.commit();
    }

    public String getFLAG2() {
        return app_prefs.getString(FLAG2, null);
    }

    public void putFLAG3(String flag3) {
        Editor edit = app_prefs.edit();
        edit.putString(FLAG3, flag3);
        edit.commit();
    }

    public String getFLAG3() {
        return app_prefs.getString(FLAG3, null);
    }

    public void putFLAG4(String flag4) {
        Editor edit = app_prefs.edit();
        edit.putString(FLAG4, flag4);
        edit.commit();
    }

    public String getFLAG4() {
        return app_prefs.getString(FLAG4, null);
    }


    /**
     * The address is saved as given, without validation or trimming.
     */
    public void putLiveUrl(String live_url) {
        Editor edit = app_prefs.edit();
        edit.putString(LIVE_URL, live_url);
        edit.commit();
    }

    public String getLiveUrl() {
        return app_prefs.getString(LIVE_URL, null);
    }


    /**
     * Overwrites any previously stored address; passing null clears it.
     */
    public void putYoutubeUrl(String youtube_url) {
        Editor edit = app_prefs.edit();
        edit.putString(YOUTUBE_URL, youtube_url);
        edit.commit();
    }

    /**
     * Null means no address has been stored, or the last one stored was null.
     */
    public String getYoutubeUrl() {
        return app_prefs.getString(YOUTUBE_URL, null);
    }


    public void putUpdateSatus(String update_status) {
        Editor edit = app_prefs.edit();
        edit.putString(UPDATE_STATUS, update_status);
        edit.commit();
    }

    public String getUpdateSatus() {
        return app_prefs.getString(UPDATE_STATUS, null);
    }

}
