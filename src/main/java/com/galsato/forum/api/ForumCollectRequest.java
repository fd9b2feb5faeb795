/*
 * Turns forum actions (liking, collecting, hot and board lists, publishing, replying) into calls
 * of PageStatistics.get or post, one server path each. Numbers are sent as decimal strings, and
 * every request also carries the login pair that PageStatistics adds. The callback is parsed into
 * its own type argument, or into the entity class named here when it is raw. The class holds no
 * state, so one instance can serve any number of calls.
 */
package com.galsato.forum.api;

import com.alibaba.fastjson.JSONArray;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.forum.ForumListActivityEntity;
import com.galsato.forum.entity.forum.Forum_48HotActivityEntity;
import com.galsato.forum.entity.forum.ResultAllForumEntity;
import com.galsato.forum.entity.forum.ResultPublishForumEntity;

public class ForumCollectRequest<T> {

    /** Likes thread tid of user authorId. */
    public void pingThread(String authorId, String tid, String title, int type, ResponseCallback<T> callback) {
        // Example: pingThread("9", "40", "t", 1, cb) posts touid=9, tid=40, title=t and type=1
        // after login_uid and login_token.
        PageStatistics.post("thread/like", SimpleReplyEntity.class, callback, "touid", authorId, "tid", tid, "title", title, "type", "" + type);
    }

    /** isCollect 1 collects, 0 removes the collect. */
    public void collectThread(int tid, int isCollect, ResponseCallback<T> callback) {
        PageStatistics.post("thread/collect", SimpleReplyEntity.class, callback, "tid", "" + tid, "is_collect", "" + isCollect);
    }

    /**
     * Same request as collectThread, with the same arguments.
     */
    public void collect(int tid, int isCollect, ResponseCallback<T> callback) {
        collectThread(tid, isCollect, callback);
    }

    /** isCollect 1 collects pai post id, 0 removes the collect. */
    public void collectPai(int id, int isCollect, ResponseCallback<T> callback) {
        PageStatistics.post("pai/collect", SimpleReplyEntity.class, callback, "id", "" + id, "is_collect", "" + isCollect);
    }

    /** Threads of the last 48 hours, sorted by sort ("hits"). */
    public void requestHotList(int page, String sort, ResponseCallback<T> callback) {
        // page and sort go in the query string; a null sort is sent as an empty value.
        PageStatistics.get("thread/hot", Forum_48HotActivityEntity.class, callback, "page", "" + page, "sort", sort);
    }

    /** Every board, grouped under its parent. */
    public void getAllForums(ResponseCallback<T> callback) {
        PageStatistics.get("forum/all", ResultAllForumEntity.class, callback);
    }

    /** One page of board fid's threads, newest first; typeId 0 means every type. */
    public void requestForumThreads(String fid, int page, int typeId, ResponseCallback<T> callback) {
        PageStatistics.get("forum/threads", ForumListActivityEntity.class, callback, "fid", fid, "page", "" + page, "typeid", "" + typeId);
    }

    /** json: the post's blocks, [{inputContent, position, imagePath: [{url, position, width, height}]}]. */
    public void publishForumContent(String fid, String title, String json, String typeId, String sortId, String authKey,
                                    int type, ResponseCallback<T> callback) {
        // Posts to the same path as publishForum but sends the blocks JSON and the type, sort and
        // auth fields instead of content and album; a null String argument is sent as an empty
        // value.
        PageStatistics.post("thread/publish", ResultPublishForumEntity.class, callback, "fid", fid, "title", title, "blocks", json,
                "type_id", typeId, "sort_id", sortId, "auth_key", authKey, "type", "" + type);
    }

    /** album: the uploaded attachments, [{aid}]. */
    public void publishForum(String fid, String title, String content, JSONArray album, ResponseCallback<T> callback) {
        // album must not be null, since its JSON text is built here before the request exists.
        PageStatistics.post("thread/publish", ResultPublishForumEntity.class, callback, "fid", fid, "title", title,
                "content", content, "album", album.toJSONString());
    }

    public void replyForum(String fid, String tid, String threadTitle, String pid, String toUid, String content, String quoteUid,
                           JSONArray album, int type, ResponseCallback<T> callback) {
        // Every String argument may be null and then goes out empty, but album must be non-null
        // for toJSONString.
        PageStatistics.post("thread/reply", ResultPublishForumEntity.class, callback, "fid", fid, "tid", tid,
                "title", threadTitle, "pid", pid, "touid", toUid, "content", content, "quoteuid", quoteUid,
                "album", album.toJSONString(), "type", "" + type);
    }
}
