package com.galsato.forum.service;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.galsato.forum.MyApplication;
import com.galsato.forum.entity.forum.AddImgTextEntity;
import com.galsato.forum.entity.forum.DiscoverViewStateEntity;
import com.galsato.forum.entity.forum.ForumQiNiuKeyEntity;
import com.galsato.forum.entity.forum.ForumViewStateEntity;
import com.galsato.forum.entity.forum.Forum_PublishEntity;
import com.galsato.forum.entity.my.MyDraftEntity;
import com.galsato.forum.util.ImageSaver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local records of publishing: drafts and the outbox (MyDraft rows; kind 1 = pai with pid the
 * PaiPublish row, kind 0 = forum post with pid the ForumPublish row; state 1 sending, 0 not sent),
 * the text blocks and image keys of a forum post, saved small videos, and the scroll positions of
 * threads and web pages.
 */
public class PublishDbService {

    /** A MyDraft row with the outbox columns that the drafts list needs. */
    @Table(name = "MyDraft")
    private static class DraftRecord extends MyDraftEntity {
        /**
         * These fields map the outbox columns of the MyDraft table. Queries on DraftRecord
         * therefore come back as MyDraftEntity with these columns filled.
         */
        @Column(name = "uid") String uid;
        @Column(name = "fid") String fid;
        @Column(name = "type") int type;
        @Column(name = "title") String title;
        @Column(name = "typeName") String typeName;
        @Column(name = "cover") String cover;
        @Column(name = "paiType") int paiType;
        @Column(name = "state") int state;
        @Column(name = "isRead") int isRead;
        @Column(name = "address") String address;
        @Column(name = "longitude") String longitude;
        @Column(name = "latitude") String latitude;
        @Column(name = "longClick") boolean longClick;
    }

    /** A forum post's text block, by the post's cid. */
    @Table(name = "AddImgText")
    private static class TextRecord extends AddImgTextEntity {
        @Column(name = "cid") Long cid;
    }

    /** An image key of a text block. */
    @Table(name = "ForumQiNiuKey")
    private static class ImageKeyRecord extends ForumQiNiuKeyEntity {
        @Column(name = "textId") Long textId;
    }

    // ---- scroll positions ----

    public static ForumViewStateEntity find(int tid) {
        // Null when no row has this tid. With several matching rows, one of them is returned.
        return new Select().from(ForumViewStateEntity.class).where("tid = ?", tid).executeSingle();
    }

    public static void save(int tid, int scrollY, int type) {
        // Each call inserts a new row. No earlier row for the same tid is looked up or replaced
        // here.
        ForumViewStateEntity entity = new ForumViewStateEntity();
        entity.setTid(tid);
        entity.setScrollY(scrollY);
        entity.setType(type);
        entity.save();
    }

    public static DiscoverViewStateEntity getViewState(String url) {
        return new Select().from(DiscoverViewStateEntity.class).where("url = ?", url).executeSingle();
    }

    public static void saveViewState(String url, int scrollY, int type) {
        DiscoverViewStateEntity entity = new DiscoverViewStateEntity();
        entity.setUrl(url);
        entity.setScrollY(scrollY);
        entity.setType(type);
        entity.save();
    }

    // ---- drafts and outbox ----

    /**
     * Adds a draft or outbox row and returns its id. pid links the publish row (-1 for none),
     * state is 1 sending / 0 not sent; a new row is unread.
     */
    public static Long insertPublish(String uid, String fid, String content, int type, String title, String typeName,
                                     String cover, int paiType, int state, Long pid, int isRead, String address,
                                     String longitude, String latitude, boolean longClick, boolean joinMeet) {
        // save() returns the new row's Id. That Id is the draftId that insertPublishImage() and
        // getDraftImages() link by.
        DraftRecord draft = new DraftRecord();
        draft.setContent(content);
        draft.setPid(pid);
        draft.setJoinMeet(joinMeet);
        draft.uid = uid;
        draft.fid = fid;
        draft.type = type;
        draft.title = title;
        draft.typeName = typeName;
        draft.cover = cover;
        draft.paiType = paiType;
        draft.state = state;
        draft.isRead = isRead;
        draft.address = address;
        draft.longitude = longitude;
        draft.latitude = latitude;
        draft.longClick = longClick;
        return draft.save();
    }

    public static void insertPublishImage(String imageUrl, Long draftId) {
        MyDraftEntity.ImageEntity image = new MyDraftEntity.ImageEntity();
        image.setImageUrl(imageUrl);
        image.setDraftId(draftId);
        image.save();
    }

    public static List<MyDraftEntity> getUnreadDrafts() {
        return drafts(0);
    }

    public static List<MyDraftEntity> getReadDrafts() {
        return drafts(1);
    }

    private static List<MyDraftEntity> drafts(int isRead) {
        // The uid is turned into text ("" + uid) to match the string column. Rows come newest
        // first by Id. The copy widens the list's element type.
        return new ArrayList<MyDraftEntity>(new Select().from(DraftRecord.class)
                .where("uid = ? AND isRead = ?", "" + MyApplication.getInstance().getUid(), isRead).orderBy("Id DESC").execute());
    }

    /** My drafts list was seen: its rows become read. */
    public static void markDraftsRead() {
        // Only the logged-in user's rows change; other accounts' drafts stay unread.
        new Update(DraftRecord.class).set("isRead = 1").where("uid = ?", "" + MyApplication.getInstance().getUid()).execute();
    }

    public static MyDraftEntity getDraftById(long id) {
        return new Select().from(DraftRecord.class).where("Id = ?", id).executeSingle();
    }

    public static List<MyDraftEntity.ImageEntity> getDraftImages(Long draftId) {
        return new Select().from(MyDraftEntity.ImageEntity.class).where("draftId = ?", draftId).orderBy("Id").execute();
    }

    public static void deleteDraftImages(long draftId) {
        new Delete().from(MyDraftEntity.ImageEntity.class).where("draftId = ?", draftId).execute();
    }

    public static void deleteDraft(long id) {
        new Delete().from(DraftRecord.class).where("Id = ?", id).execute();
    }

    /** Sets the state of the outbox rows of a publish row (pid). */
    public static void updatePublishState(int state, Long pid) {
        // Matches on pid alone, so rows of both kinds that share this pid get the new state.
        new Update(DraftRecord.class).set("state = ?", state).where("pid = ?", pid).execute();
    }

    /** A publish failed: its outbox rows (kind 0 forum, 1 pai) go back to not sent, unread. */
    public static void updateStatus(int kind, long pid) {
        new Update(DraftRecord.class).set("state = 0, isRead = 0").where("type = ? AND pid = ?", kind, pid).execute();
    }

    public static void markFailed(int kind, Long pid) {
        // Same as updateStatus().
        updateStatus(kind, pid);
    }

    /** A publish succeeded: its outbox rows and their images are removed. */
    public static void recordSuccess(int kind, long pid) {
        // Each row's images are removed before the row itself, so no image is left pointing at a
        // deleted draft.
        for (MyDraftEntity draft : new Select().from(DraftRecord.class).where("type = ? AND pid = ?", kind, pid).execute()) {
            deleteDraftImages(draft.getId());
            deleteDraft(draft.getId());
        }
    }

    // ---- forum post content (text blocks by the post's cid, image keys by text block) ----

    public static List<AddImgTextEntity> queryTexts(Long cid) {
        // Blocks come back in their "position" order, which is the order they appear in the post.
        return new ArrayList<AddImgTextEntity>(new Select().from(TextRecord.class).where("cid = ?", cid).orderBy("position").execute());
    }

    public static List<AddImgTextEntity> queryImagesByCid(Long cid) {
        // Same as queryTexts(): the blocks of the cid, in position order.
        return queryTexts(cid);
    }

    public static List<ForumQiNiuKeyEntity> queryImageKeys(Long textId) {
        return new ArrayList<ForumQiNiuKeyEntity>(new Select().from(ImageKeyRecord.class).where("textId = ?", textId).orderBy("position").execute());
    }

    /** Removes a text block and its image keys. */
    public static void deleteImageRecord(Long textId) {
        // Keys go before their block, so none outlives the block they belong to.
        new Delete().from(ImageKeyRecord.class).where("textId = ?", textId).execute();
        new Delete().from(TextRecord.class).where("Id = ?", textId).execute();
    }

    /** Removes a stored forum post and its image paths. */
    public static void deletePublish(Long id) {
        // Image paths link to the post through the ForumPublish column and are removed first.
        new Delete().from(Forum_PublishEntity.ForumImagePathEntity.class).where("ForumPublish = ?", id).execute();
        new Delete().from(Forum_PublishEntity.class).where("Id = ?", id).execute();
    }

    /** Removes the stored forum posts of a cid. */
    public static void deleteByCid(Long cid) {
        // The cid is compared as text ("" + cid).
        for (Forum_PublishEntity post : new Select().from(Forum_PublishEntity.class).where("cid = ?", "" + cid).execute()) {
            deletePublish(post.getId());
        }
    }

    /** Removes what is left of a cid's text blocks. */
    public static void deleteRecords(Long cid) {
        for (AddImgTextEntity text : queryTexts(cid)) {
            // Each block takes its own image keys with it.
            deleteImageRecord(text.getId());
        }
    }

    /** The outbox rows of the published post become a sent record of the board: fid and post id. */
    public static void bindPublishId(String fid, String id) {
        // pid is matched against the post id as given, and only forum rows (type 0) change.
        new Update(DraftRecord.class).set("fid = ?", fid).where("type = 0 AND pid = ?", id).execute();
    }

    // ---- saved small videos (a copy of the video and its cover frame) ----

    private static File videoDraftDir() {
        // The folder is created on every call, so a cleared folder is rebuilt before use.
        File dir = new File(ImageSaver.getSavePath(MyApplication.getInstance()), "video_drafts");
        dir.mkdirs();
        return dir;
    }

    /** Keeps a copy of the video and of its cover under the saved-video folder. */
    public static void saveVideoCopy(String videoPath, String coverPath) {
        // Video and cover share one millisecond name, such as video_<millis>.mp4 and
        // video_<millis>.jpg. This lets deleteVideo() find the cover by swapping the extension.
        String name = "video_" + System.currentTimeMillis();
        // copy() only logs a failure. A source that cannot be opened leaves no target file, and a
        // failed read can leave a partial one.
        copy(new File(videoPath), new File(videoDraftDir(), name + ".mp4"));
        copy(new File(coverPath), new File(videoDraftDir(), name + ".jpg"));
    }

    /** The saved videos' paths, newest first. */
    public static List<String> getVideoDrafts() {
        List<String> paths = new ArrayList<>();
        File[] files = videoDraftDir().listFiles();
        if (files != null) {
            // Files sort by path, descending. Names of equal length (13-digit millisecond stamps)
            // therefore come newest first.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // Covers (.jpg) are skipped; only the videos are listed.
                if (file.getName().endsWith(".mp4")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Removes a saved video (and its cover) once it is published; other paths are left alone. */
    public static void deleteVideo(String videoPath) {
        File video = new File(videoPath);
        // Only a file directly inside the saved-video folder matches, compared by path. Any other
        // path is left untouched.
        if (video.getParentFile() != null && video.getParentFile().equals(videoDraftDir())) {
            video.delete();
            // The cover sits at the same path with ".jpg" in place of the trailing ".mp4".
            new File(videoPath.replaceAll("\\.mp4$", ".jpg")).delete();
        }
    }

    private static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
