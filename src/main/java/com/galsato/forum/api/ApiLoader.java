package com.galsato.forum.api;

import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.gold.ResultGoldLevelEntity;
import com.galsato.forum.entity.my.AddressEntity;
import com.galsato.forum.entity.my.JoinMeetEntity;

/**
 * Each method passes the endpoint, the reply class, the callback and name/value pairs to
 * PageStatistics.
 */
public class ApiLoader<T> {

    public void getJoinMeet(int uid, ResponseCallback<T> callback) {
        // Numbers go as decimal strings: uid 42 becomes "42".
        PageStatistics.get("meet/join", JoinMeetEntity.class, callback, "uid", "" + uid);
    }

    public void getGoldLevel(String uid, String username, ResponseCallback<T> callback) {
        PageStatistics.get("user/gold", ResultGoldLevelEntity.class, callback, "uid", uid, "username", username);
    }

    /** type 1 follows the user, 0 unfollows. */
    public void requestFollow(String uid, int type, ResponseCallback<T> callback) {
        // type goes as "1" or "0".
        PageStatistics.post("user/follow", SimpleReplyEntity.class, callback, "uid", uid, "type", "" + type);
    }

    /** Reports belongId (belongType 1 thread; type 1 the thread, 2 its reply extendId) of user userId. */
    public void report(int userId, int belongType, int type, int belongId, int extendId, String reason, ResponseCallback<T> callback) {
        // All ids and types go as decimal strings. extendId matters only for type 2.
        PageStatistics.post("report/add", SimpleReplyEntity.class, callback, "user_id", "" + userId, "belong_type", "" + belongType,
                "type", "" + type, "belong_id", "" + belongId, "extend_id", "" + extendId, "reason", reason);
    }

    /** The user row (entity.UserDataEntity) of a right name and password. */
    public void login(String username, String password, ResponseCallback<T> callback) {
        // The reply class is a plain JSONObject, so the caller reads the fields itself.
        PageStatistics.post("user/login", JSONObject.class, callback, "username", username, "password", password);
    }

    public void logout(ResponseCallback<T> callback) {
        // No parameters; only the callback is passed.
        PageStatistics.post("user/logout", SimpleReplyEntity.class, callback);
    }

    public void bindPhone(String phone, ResponseCallback<T> callback) {
        PageStatistics.post("user/bind_phone", SimpleReplyEntity.class, callback, "phone", phone);
    }

    public void getAddressList(ResponseCallback<T> callback) {
        PageStatistics.get("user/address", AddressEntity.class, callback);
    }

    /** join 1 joins the meet, 0 leaves it. */
    public void setJoinMeet(int join, ResponseCallback<T> callback) {
        PageStatistics.post("meet/set", SimpleReplyEntity.class, callback, "join", "" + join);
    }

    /** uid's profile {uid, username, face, level, sign, threads[], pais[]}. */
    public void getUserHome(String uid, ResponseCallback<T> callback) {
        // Both lists come back inside the JSONObject, for the caller to read.
        PageStatistics.get("user/home", JSONObject.class, callback, "uid", uid);
    }

    /** The users who follow me. */
    public void getFans(ResponseCallback<T> callback) {
        PageStatistics.get("user/fans", JSONObject.class, callback);
    }

    /** Notifications about my pai posts (type 1: likes), [{pai_id, user, content}]. */
    public void getPaiMessages(int type, ResponseCallback<T> callback) {
        PageStatistics.get("pai/message", JSONObject.class, callback, "type", "" + type);
    }

    /** My profile for the editor {uid, username, face, sign, gender, birthday, ..., tags[], photos[], audio, all_tags[]}. */
    public void getPersonInfo(ResponseCallback<T> callback) {
        PageStatistics.get("user/info", JSONObject.class, callback);
    }

    /** Stores the given profile fields (name/value pairs; files as upload keys); the reply is the whole profile. */
    public void savePersonInfo(ResponseCallback<T> callback, String... fields) {
        // fields is passed through as given, so its names and values must alternate.
        PageStatistics.post("user/info_save", JSONObject.class, callback, fields);
    }
}
