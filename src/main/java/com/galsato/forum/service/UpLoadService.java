/*
 * Runs upload and publish jobs inside an Android Service. onStartCommand reads the integer extra
 * "type" from each start intent and maps it to one job, which is usually started on a new thread.
 * Most jobs first request an upload token from AppConfig.QINIU_BUCKET_URL, compress local images
 * into temporary files and put them through the shared Qiniu UploadManager; the completion
 * handlers then report back as events on the application bus. Forum posts loaded from the
 * database, and replies, instead send their attachments one at a time to the forum upload URL,
 * keeping each job's path list in a map under a millisecond key that forumImageHandler or
 * replyImageHandler advances or removes. mainHandler runs on the main thread and turns numbered
 * messages into toasts and publish-record updates.
 */
package com.galsato.forum.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.ApiLoader;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.BaseResultEntity;
import com.galsato.forum.entity.ResultCallback;
import com.galsato.forum.entity.forum.AddImgTextEntity;
import com.galsato.forum.entity.forum.ForumPublishEntity;
import com.galsato.forum.entity.forum.ForumQiNiuKeyEntity;
import com.galsato.forum.entity.forum.ForumReplyEntity;
import com.galsato.forum.entity.forum.Forum_PublishEntity;
import com.galsato.forum.entity.forum.ResultPublishForumEntity;
import com.galsato.forum.entity.forum.ResultUploadImageEntity;
import com.galsato.forum.entity.my.AudioInfoEntity;
import com.galsato.forum.entity.my.PhotoBackEntity;
import com.galsato.forum.entity.my.PhotoInfoEntity;
import com.galsato.forum.entity.pai.Pai_PublishEntity;
import com.galsato.forum.entity.pai.Pai_PublishSuccessEntity;
import com.galsato.forum.entity.pai.Pai_Publish_ImagesEntity;
import com.galsato.forum.entity.pai.QiNiuBucketEntity;
import com.galsato.forum.entity.service.ForumPublishUploadFileEntity;
import com.galsato.forum.entity.service.ForumReplyUploadFileEntity;
import com.galsato.forum.event.image.ImageEvent;
import com.galsato.forum.event.media.MediaEvent;
import com.galsato.forum.event.publish.AvatarUploadFailEvent;
import com.galsato.forum.event.publish.ForumPublishSuccessEvent;
import com.galsato.forum.event.publish.ImageUploadResultEvent;
import com.galsato.forum.event.publish.PaiPublishFailEvent;
import com.galsato.forum.event.publish.PaiPublishSuccessEvent;
import com.galsato.forum.event.publish.PublishProgressEvent;
import com.galsato.forum.event.reply.ReplyPublishEvent;
import com.galsato.forum.scanner.decoding.QrCodeScanner;
import com.galsato.forum.util.ImageUtil;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.util.VideoUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadService extends Service {
    private final String logTag = UpLoadService.class.getSimpleName();
    /**
     * Built once in onCreate from uploadConfiguration. Every put call in this service goes through
     * this one instance, so it stays null if the try block in onCreate throws before it is
     * assigned.
     */
    private UploadManager uploadManager;
    private Configuration uploadConfiguration;
    /**
     * Token for the forum attachment upload. It falls back from the bbs token to the bbs cookie
     * value and then to the empty string. It is read again before each database forum publish and
     * each reply with images, so a login change after onCreate is picked up there.
     */
    private String token;
    /**
     * Database id of the draft row for the current job, or -1 when the extra is absent. Each start
     * command overwrites it, and the worker threads read the field when they run rather than when
     * they are started.
     */
    private long uploadEntityId = -1;
    /**
     * Sending-slot index. The failure, progress and success events carry it back so that receivers
     * can match them to the item being sent.
     */
    private int publishIndex = 0;
    /**
     * Read from UserConfig on every start command. Case 6 passes it to uploadAudio, which opens it
     * as the local file to upload.
     */
    private String sessionKey;
    private String localAvatarPath;
    private String qiniuKey;
    /**
     * Copied into every ImageUploadResultEvent that AvatarUploadHandler posts, so the receiver can
     * tell which caller asked for the upload.
     */
    private String fromType;
    private String classifyImagePath;
    /**
     * Placed in the position field of the key entity that ClassifyImageUploadHandler posts. The
     * handler reads it when the upload completes, so a later start command can change the value it
     * sees.
     */
    private int classifyOptionId;
    private String uploadUrl = AppConstants.UPLOAD_URL;  //附件上传地址
    private String fileFormName = "attachment_file"; //表单提交所有图片的参数名（值）
    /**
     * Slots are token, action and fid, in that order. onCreate fills only the first two. The fid
     * slot is set by publishForumFromDb and by sendReply before any attachment upload.
     */
    private PageStatistics.RequestParam[] uploadParams = new PageStatistics.RequestParam[3];//附件上传所需参数
    /**
     * JSON array of text blocks with their image keys. It is built by ForumImageUploadHandler or
     * by uploadForumImages, and publishForum reads it, so it has to be assigned before
     * publishForum is called.
     */
    private String forumPublishJson;   //发帖请求的全部参数
    private String authKey;
    /**
     * Sends the block-based post (publishForumContent), the aid-based post (publishForum) and
     * replies (replyForum).
     */
    private ForumCollectRequest<ResultPublishForumEntity> forumApi;
    private EntityLoader<Pai_PublishSuccessEntity> paiPublishApi;
    private EntityLoader<QiNiuBucketEntity> qiniuBucketApi;
    private ApiLoader<BaseResultEntity> baseResultApi;
    private ApiLoader<PhotoBackEntity> photoBackApi;
    /**
     * Key entities returned by the image uploads of one forum post. It is cleared when a new token
     * response arrives in uploadForumImages. When its size reaches the expected image count,
     * ForumImageUploadHandler builds the post and publishes it.
     */
    private List<ForumQiNiuKeyEntity> uploadedQiniuKeys;
    /**
     * Row id of the Forum_PublishEntity draft, from the "postid" extra, or -1 by default.
     * publishForum and the failure path in uploadForumImages look up the draft by this id.
     */
    private Long postId;
    /**
     * When true, uploadForumImages rebuilds the application's ForumPTList from the saved draft
     * before it counts and uploads images.
     */
    private boolean editPublishFailed;

    /**
     * Only the API loaders and the key list are created here. The upload manager and the token are
     * set in onCreate, so no job can run before it.
     */
    public UpLoadService() {
        forumApi = new ForumCollectRequest<>();
        paiPublishApi = new EntityLoader<>();
        qiniuBucketApi = new EntityLoader<>();
        baseResultApi = new ApiLoader<>();
        photoBackApi = new ApiLoader<>();
        uploadedQiniuKeys = new ArrayList<>();
    }

    /**
     * Returning null means the service cannot be bound. It is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {

        LogUtil.i(logTag, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i(logTag, "onCreate");
        try {
            // Connect timeout 30 and response timeout 120 seconds. The zone is pinned to the
            // authority (host and optional port) of AppConstants.BASE_URL, and uploads use plain
            // HTTP instead of HTTPS.
            uploadConfiguration = new Configuration.Builder()
                    .connectTimeout(30)
                    .responseTimeout(120)
                    .zone(new FixedZone(new String[]{Uri.parse(AppConstants.BASE_URL).getAuthority()}))
                    .useHttps(false)
                    .build();

            uploadManager = new UploadManager(uploadConfiguration);

            //如果token为空，则使用Cookievalue
            token = MyApplication.getInstance().getUserDataEntity().getBbstoken();
            // Falls back from token to cookie value to the empty string, so the token parameter is
            // never null.
            if (StringUtil.isEmpty(token)) {
                token = MyApplication.getInstance().getUserDataEntity().getBbscookievalue();
                if (StringUtil.isEmpty(token)) {
                    token = "";
                }
            }
            // Only the first two parameters exist at this point. Slot 2 stays null until a forum
            // publish or reply sets the fid.
            uploadParams[0] = new PageStatistics.RequestParam("token", token);
            uploadParams[1] = new PageStatistics.RequestParam("action", "attupload");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();

    }

    /**
     * Each job code selects one branch: 5 selected images, 6 audio, 7 sync avatar, 2 database
     * forum post, 1 reply, 3 pai post, 4 avatar, 9 forum post images, 10 classify image, 11
     * comment images. Any other value does nothing. Every branch returns the Service default start
     * result, the early return in case 4 included.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(logTag, "onStartCommand");
        int code = -1;
        int init_avatar = -1;
        // If the intent is null, getIntExtra throws, the catch resets code to -1 and the switch
        // does nothing.
        try {
            code = intent.getIntExtra("type", -1);
            init_avatar = intent.getIntExtra("INIT_AVATAR", -1);
            sessionKey = UserConfig.getInstance().getSessionKey();
            qiniuKey = intent.getStringExtra("QIUNIU_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        }
        // The second block sets code to 0 on failure, so a bad intent here also falls through to
        // the default branch.
        try {
            uploadEntityId = intent.getLongExtra("upload_entity_id", -1);
            publishIndex = intent.getIntExtra("publish_item_sending_index", 0);
            classifyOptionId = intent.getIntExtra("option_id", 0);
            classifyImagePath = intent.getStringExtra("classify_image");
            fromType = intent.getStringExtra("from_type");
            editPublishFailed = intent.getBooleanExtra("editPublishFailedForum", false);
            postId = intent.getLongExtra("postid", -1);
        } catch (Exception e) {
            e.printStackTrace();
            uploadEntityId = -1;
            publishIndex = 0;
            code = 0;
        }
        switch (code) {
            // Job 5 uploads each path in the application's selected image list. PhotoUploadHandler
            // reports every image separately.
            case 5:
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadSelectedImages();
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadAudio(sessionKey);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The local variable hides the field of the same name. The sync avatar path is read on
            // the calling thread, and an empty path makes the worker do nothing and post no event.
            case 7:
                try {
                    String localAvatarPath = MyApplication.getSync_avatar_path();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtil.isEmpty(localAvatarPath)) {
                                uploadAvatar(localAvatarPath);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Reads the slot index again, using 1 instead of 0 if the read throws, before the
            // draft is published from the database on a new thread.
            case 2:
                try {
                    publishIndex = intent.getIntExtra("publish_item_sending_index", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    publishIndex = 1;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        publishForumFromDb(uploadEntityId, publishIndex);
                    }
                }).start();
                break;
            // The reply is read from the intent extras on the calling thread, and the worker
            // thread gets it through a final local variable.
            case 1:
                final ForumReplyEntity reply_content = (ForumReplyEntity) intent.getExtras().getSerializable("reply_content");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendReply(reply_content);
                    }
                }).start();
                break;
            // Unlike the other jobs, this branch makes its choice on the calling thread. Images
            // come first, then a video path if one is given, and otherwise a text-only publish.
            case 3:
                String videoPath = "";
                try {
                    publishIndex = intent.getIntExtra("publish_item_sending_index", 0);
                    videoPath = intent.getStringExtra("upload_video_path");
                } catch (Exception e) {
                    publishIndex = 0;
                    e.printStackTrace();
                }
                try{
                    // The draft is loaded by id. If no row matches, paiEntity is null and the call
                    // below throws into the catch, so nothing is uploaded.
                    final Pai_PublishEntity paiEntity = new Select().from(Pai_PublishEntity.class).where(" id = ? ", uploadEntityId).executeSingle();
                    if (paiEntity.imagePaths() != null && paiEntity.imagePaths().size() != 0) {
                        uploadPaiImages(paiEntity, uploadEntityId, publishIndex);
                        // Each break inside the try leaves the switch, which skips the text-only
                        // publish below.
                        break;
                    } else if (!TextUtils.isEmpty(videoPath)) {
                        LogUtil.d("uploadItemDBId:" + uploadEntityId);
                        uploadPaiVideo(paiEntity, uploadEntityId, videoPath, publishIndex);
                        break;
                    }
                    // Text-only post: an empty photo array and a 15-second delay before the
                    // success message deletes the draft row, against 3 seconds in the image and
                    // video paths.
                    publishPai(paiEntity, "", uploadEntityId, publishIndex, new JSONArray(), 15);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case 4:
                try {
                    // An INIT_AVATAR value of 8 picks the avatar path stored on the application.
                    // Any other value, -1 included, uploads AppConfig.DEFAULT_AVATAR_PATH.
                    if (init_avatar == 8) {
                        localAvatarPath = MyApplication.getInit_avatar_path();
                    } else {
                        localAvatarPath = AppConfig.DEFAULT_AVATAR_PATH;
                    }
                    LogUtil.i("UploadService", "localAvatarFilePath===>" + localAvatarPath);
                    // An empty path fails at once, with a fail event and an early return, so no
                    // token request is made.
                    if (StringUtil.isEmpty(localAvatarPath)) {
                        MyApplication.getBus().post(new AvatarUploadFailEvent("上传头像失败"));
                        return super.onStartCommand(intent, flags, startId);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadAvatar(localAvatarPath);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getBus().post(new AvatarUploadFailEvent("上传头像失败"));
                }
                break;
            // Job 9 uploads the images of a block-based forum post and then publishes it through
            // publishForum.
            case 9:
                //上传发帖子图片
                try{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadForumImages();
                        }
                    }).start();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Job 10 uploads the single image at classifyImagePath.
            case 10:
                //上传分类信息图片
                try{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadClassifyImage();
                        }
                    }).start();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Job 11 uploads comment images. Each result is posted alone, and nothing is published
            // here.
            case 11:
                try{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadCommentImages();
                        }
                    }).start();
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Requests a token, then compresses classifyImagePath on a new thread and puts it under a
     * dated remote name. ClassifyImageUploadHandler posts the result. A token request error posts
     * "qiniu_image_fail", while a non-zero ret or an empty path posts nothing.
     */
    private void uploadClassifyImage(){
        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                ImageEvent event = new ImageEvent();
                event.setType("qiniu_image_fail");
                MyApplication.getBus().post(event);
            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);
                if (entity.getRet() == 0) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {

                                    // Concatenating with "" turns a null token into the string
                                    // "null" instead of throwing here.
                                    String qiniuUploadToken = entity.getData().getUpload_token() + "";
                                    String localImagePath = "";
                                    String compressImagePath = null;
                                    File uploadFile = null;
                                    if(!StringUtil.isEmpty(classifyImagePath)){
                                        // Remote names follow date (yyyyMMdd), uid and current
                                        // milliseconds. Only a path ending in ".gif" keeps that
                                        // extension: "a.gif" gets ".gif", and "a.png" or "a.jpeg"
                                        // gets ".jpg".
                                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                        localImagePath = classifyImagePath;
                                        String filename = "";
                                        String dateStr = format.format(new Date());
                                        if (localImagePath.endsWith(".gif")) {
                                            filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                        } else {
                                            filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                        }
                                        try {
                                            // If compression throws, compressImagePath stays null.
                                            // new File(null) then throws a NullPointerException
                                            // that is caught, and put receives a null file.
                                            compressImagePath = ImageUtil.compressImage(localImagePath, 500, MyApplication.getInstance().getSide_compress_rate(), 1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            uploadFile = new File(compressImagePath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The handler gets the compressed temp path as its
                                        // localPath, so it can remove that file after the upload
                                        // ends.
                                        ClassifyImageUploadHandler uploadHandler = new ClassifyImageUploadHandler(filename, compressImagePath, localImagePath);
                                        uploadManager.put(uploadFile, filename, qiniuUploadToken, uploadHandler, null);
                                    }
                                }
                            }
                    ).start();
                }
            }
        });
    }
    /**
     * Two-stage forum post. A token is fetched, then every image of every text block in
     * ForumPTList is uploaded with its block index. ForumImageUploadHandler collects the keys and
     * calls publishForum once all have arrived. A post without images is serialized and published
     * directly from the worker thread.
     */
    private void uploadForumImages() {
        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // A token request error also marks the draft as failed. If the draft row exists, its
            // cid is resolved, the failure toast (code 9) is queued, the status is written and a
            // progress event is posted. A missing row only logs.
            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                ImageEvent event = new ImageEvent();
                event.setType("qiniu_image_fail");
                MyApplication.getBus().post(event);

                Forum_PublishEntity bean = new Select().from(Forum_PublishEntity.class).where(" id = ? ", postId).executeSingle();
                if (bean == null) {
                    LogUtil.i("forum_publish", "Forum_PublishEntity bean select from db is null");
                } else {

                    // An empty cid maps to 0. Otherwise Long.valueOf parses it and throws
                    // NumberFormatException on non-numeric text.
                    Long uploadItemCid;
                    String cid = "";
                    cid = bean.getCid();
                    if (StringUtil.isEmpty(cid)) {
                        uploadItemCid = 0L;
                    } else {
                        uploadItemCid = Long.valueOf(cid);
                    }
                    Message msg = new Message();
                    msg.what = 9;
                    mainHandler.sendMessage(msg);
                    // 数据库存储状态
                    PublishDbService.updateStatus(0, uploadItemCid);
                    MyApplication.getBus().post(new PublishProgressEvent(publishIndex));
                }

            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);
                // Clearing first keeps keys from an earlier post out of this post's count.
                // Handlers still running from that post would add to the new list.
                uploadedQiniuKeys.clear();
                if (entity.getRet() == 0) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {

                                    String qiniuUploadToken = entity.getData().getUpload_token() + "";
                                    int numberOfImages = 0;
                                    String localImagePath = "";
                                    String compressImagePath = null;
                                    File uploadFile = null;
                                    // Rebuilds the shared block list from the database: the text
                                    // blocks of the draft, each given its saved image keys,
                                    // replace the in-memory list.
                                    if (editPublishFailed) {
                                        Forum_PublishEntity forumPublishEntity = new Select().from(Forum_PublishEntity.class).where(" id = ? ", postId).executeSingle();
                                        List<AddImgTextEntity> addImgTextEntityList = PublishDbService.queryTexts(forumPublishEntity.getId());
                                        if (addImgTextEntityList != null && addImgTextEntityList.size() > 0) {
                                            for (int i = 0; i < addImgTextEntityList.size(); i++) {
                                                AddImgTextEntity addImgTextEntity = addImgTextEntityList.get(i);
                                                addImgTextEntity.setImagePath(PublishDbService.queryImageKeys(addImgTextEntity.getId()));
                                            }
                                        }
                                        MyApplication.getForumPTList().clear();
                                        MyApplication.getForumPTList().addAll(addImgTextEntityList);
                                    }

                                    // Two passes over the same list. The first sums the images so
                                    // that every handler knows the total it must reach; the second
                                    // starts the uploads. Blocks with 2, 0 and 3 images give
                                    // numberOfImages 5 and handlers at positions 0, 0, 2, 2, 2.
                                    int size = MyApplication.getForumPTList().size();
                                    for (int i = 0; i < size; i++) {
                                        List<ForumQiNiuKeyEntity> imagePath = MyApplication.getForumPTList().get(i).getImagePath();
                                        if(imagePath!=null&&imagePath.size()>0){
                                          numberOfImages+=imagePath.size();
                                        }
                                    }
                                    for (int i = 0; i < size; i++) {
                                        List<ForumQiNiuKeyEntity> imagePath = MyApplication.getForumPTList().get(i).getImagePath();
                                        if(imagePath!=null&&imagePath.size()>0){
                                            for (int j = 0; j < imagePath.size(); j++) {
                                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                                localImagePath = imagePath.get(j).getUrl();
                                                String filename = "";
                                                String dateStr = format.format(new Date());
                                                if (localImagePath.endsWith(".gif")) {
                                                    filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                                } else {
                                                    filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                                }
                                                // Both values are reset for every image so that a
                                                // failed compression cannot reuse the previous
                                                // image's file.
                                                compressImagePath = null;
                                                try {
                                                    compressImagePath = ImageUtil.compressImage(localImagePath, 500, MyApplication.getInstance().getSide_compress_rate(), 1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                uploadFile = null;
                                                try {
                                                    uploadFile = new File(compressImagePath);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Argument order: remote name, compressed temp path
                                                // (deleted later), original path, block index and
                                                // the total image count.
                                                ForumImageUploadHandler uploadHandler = new ForumImageUploadHandler(filename, compressImagePath, localImagePath,i,numberOfImages);
                                                uploadManager.put(uploadFile, filename, qiniuUploadToken, uploadHandler, null);
                                            }
                                        }
                                    }
                                    // With no images, uploadedQiniuKeys is still empty after the
                                    // clear above, so each block carries only its text and its
                                    // index.
                                    if (numberOfImages ==0){
                                        List<AddImgTextEntity> bean = new ArrayList<>();
                                        for (int i = 0; i< MyApplication.getForumPTList().size(); i++) {
                                            AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
                                            addImgTextEntity.setInputContent(MyApplication.getForumPTList().get(i).getInputContent());
                                            addImgTextEntity.setPosition(i);
                                            bean.add(addImgTextEntity);
                                        }
                                        for (int i = 0; i < uploadedQiniuKeys.size(); i++) {
                                            ForumQiNiuKeyEntity key = uploadedQiniuKeys.get(i);
                                            for (int j = 0; j < bean.size(); j++) {
                                                AddImgTextEntity textEntity = bean.get(j);
                                                textEntity.setPosition(j);
                                                if (key.getPosition() == j) {
                                                    textEntity.addImage(key);
                                                }
                                            }
                                        }
                                        // The fastjson string is stored in the shared field that
                                        // publishForum reads next.
                                        forumPublishJson = JSON.toJSONString(bean);
                                        publishForum();
                                    }
                                }
                            }

                    ).start();
                }
            }
        });
    }
    /**
     * Publishes the block-based post for the draft at postId, using forumPublishJson, the draft's
     * fid, title, typeid and sortid, and the current auth key. On success the draft's database
     * records are cleared and ForumPublishSuccessEvent is posted. On failure the draft is marked
     * failed and the server text is shown.
     */
    private void publishForum(){
        Forum_PublishEntity bean = new Select().from(Forum_PublishEntity.class).where(" id = ? ", postId).executeSingle();
        if (bean == null) {
            LogUtil.i("forum_publish", "Forum_PublishEntity bean select from db is null");
        } else {

            Long uploadItemCid;
            String cid = "";
            cid = bean.getCid();
            // Same cid rule as the token error path: empty gives 0, otherwise the text is parsed
            // as a long.
            if (StringUtil.isEmpty(cid)) {
                uploadItemCid = 0L;
            } else {
                uploadItemCid = Long.valueOf(cid);
            }
            String fid = String.valueOf(bean.getFid());
            String title = bean.getForumTitle();
            authKey = UserConfig.getInstance().getAuthKey();
            forumApi.publishForumContent(fid, title, forumPublishJson, bean.getTypeid(), bean.getSortid(), authKey, 0, new ResponseCallback() {
                @Override
                public void onResponse(Object t) {
                    handlePublishResult((ResultPublishForumEntity) t);
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                // A network failure shows the failure toast (code 9) at once, writes the failed
                // status for the cid and posts a progress event for the slot.
                @Override
                public void onError(Request call, Exception e) {
                    super.onError(call, e);
                    Message msg = new Message();
                    msg.what = 9;
                    mainHandler.sendMessage(msg);
                    // 数据库存储状态
                    PublishDbService.updateStatus(0, uploadItemCid);
                    MyApplication.getBus().post(new PublishProgressEvent(publishIndex));
                }

                public void handlePublishResult(ResultPublishForumEntity entity) {
                    super.onResponse(entity);
                    // On ret 0, cleanup runs in this order: image records found by cid, the draft
                    // at postId, records by cid, then binding fid to postId. After that the temp
                    // value and the application image list are cleared, and the event carries the
                    // new tid with fid and title.
                    if (entity.getRet() == 0) {
                        List<AddImgTextEntity> imageRecords = PublishDbService.queryImagesByCid(uploadItemCid);
                        if(imageRecords!=null&&imageRecords.size()>0){
                            for (int i = 0; i < imageRecords.size(); i++) {
                                AddImgTextEntity imgEntity = imageRecords.get(i);
                               PublishDbService.deleteImageRecord(imgEntity.getId());
                            }
                        }
                        PublishDbService.deletePublish(postId);
                        PublishDbService.deleteByCid(uploadItemCid);
                        PublishDbService.deleteRecords(uploadItemCid);
                        PublishDbService.bindPublishId(fid, String.valueOf(postId));
                        UserConfig.getInstance().setTempValue("");
                        MyApplication.getAllImageList().clear();
                        ForumPublishSuccessEvent event = new ForumPublishSuccessEvent(entity.getData().getTid() + "", publishIndex);
                        LogUtil.i("onResponse", "发布帖子成功");
                        event.setFid(fid);
                        event.setTitle(title);
                        MyApplication.getBus().post(event);
                    } else {
                        // Any non-zero ret marks the cid failed, posts progress and, after one
                        // second, shows the server text through code 14.
                        PublishDbService.markFailed(0, uploadItemCid);
                        MyApplication.getBus().post(new PublishProgressEvent(publishIndex));
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = entity.getText();
                        mainHandler.sendMessageDelayed(msg, 1000);
                    }

                }
            });
        }
    }
    /**
     * Uploads every image of every block in ForumPTList. Each success posts a "qiniu_image_key"
     * ImageEvent whose position is the block index, and each failure posts "comment_image_fail".
     * Nothing waits for the full set here; the receiver collects the keys.
     */
    private void uploadCommentImages() {
        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                ImageEvent event = new ImageEvent();
                event.setType("qiniu_image_fail");
                MyApplication.getBus().post(event);
            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);
                if (entity.getRet() == 0) {
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {

                                    String qiniuUploadToken = entity.getData().getUpload_token() + "";
                                    for (int i = 0; i < MyApplication.getForumPTList().size(); i++) {
                                        List<ForumQiNiuKeyEntity> imagePath = MyApplication.getForumPTList().get(i).getImagePath();
                                        if (imagePath != null && imagePath.size() > 0) {
                                            for (int j = 0; j < imagePath.size(); j++) {
                                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                                String localImagePath = imagePath.get(j).getUrl();
                                                String filename = "";

                                                String dateStr = format.format(new Date());

                                                if (localImagePath.endsWith(".gif")) {
                                                    filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                                } else {
                                                    filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                                }

                                                String compressImagePath = null;

                                                try {
                                                    compressImagePath = ImageUtil.compressImage(localImagePath, 500, MyApplication.getInstance().getSide_compress_rate(), 1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                File uploadFileImage = null;

                                                try {
                                                    uploadFileImage = new File(compressImagePath);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // The block index i goes to the handler, so the
                                                // receiver can place each key back into its block.
                                                CommentImageUploadHandler uploadHandler = new CommentImageUploadHandler(filename, compressImagePath, localImagePath, i);
                                                uploadManager.put(uploadFileImage, filename, qiniuUploadToken, uploadHandler, null);
                                            }
                                        }
                                    }
                                }
                            }

                    ).start();
                }
            }
        });
    }
    /**
     * Uploads the file at the path key and names it with the .amr extension. Token errors and
     * upload failures are only logged or ignored, so the caller gets no failure event.
     */
    private void uploadAudio(final String key) {
        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
            }

            public void handleBucketResponse(final QiNiuBucketEntity entity) {
                super.onResponse(entity);
                try {
                    if (entity.getRet() == 0) {
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        String qiniuUploadToken = entity.getData().getUpload_token() + "";
                                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                        String filename;
                                        String dateStr = format.format(new Date());

                                        // Audio always gets an .amr name. The completion posts
                                        // type 15 with the remote name once the upload succeeded.
                                        filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".amr";

                                        File uploadFileAudio = null;
                                        try {
                                            // new File only throws for a null path. The null file
                                            // is then still handed to put.
                                            uploadFileAudio = new File(key);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtil.i("aaa", "德玛西亚");
                                        }
                                        uploadManager.put(uploadFileAudio, filename, qiniuUploadToken, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // The key parameter of complete hides the method's
                                                // path parameter, and the event below uses filename
                                                // rather than either.
                                                if (!info.isOK()) {
                                                    return;
                                                }
                                                AudioInfoEntity bean = new AudioInfoEntity();
                                                bean.setUrl(filename);
                                                bean.setAttach_time(UserConfig.getInstance().getAttachTime());
                                                MediaEvent event = new MediaEvent();
                                                event.setType(15);
                                                event.setEntity(bean);
                                                MyApplication.getBus().post(event);
                                            }
                                        }, null);
                                    }
                                }
                        ).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Uploads each path in the application's selected image list. PhotoUploadHandler posts a
     * MediaEvent of type 12 for each success and 19 for each failure. The list is read again on
     * every iteration of the worker loop, so its current contents decide what is sent.
     */
    private void uploadSelectedImages() {
        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);
                try {
                    if (entity.getRet() == 0) {
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        String qiniuUploadToken = entity.getData().getUpload_token() + "";

                                        for (int i = 0; i < MyApplication.getmSeletedImg().size(); i++) {
                                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                            String localImagePath = MyApplication.getmSeletedImg().get(i);
                                            String filename = "";

                                            String dateStr = format.format(new Date());

                                            if (localImagePath.endsWith(".gif")) {
                                                filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                            } else {
                                                filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                            }

                                            String compressImagePath = null;

                                            try {
                                                // The last compression argument here is 2, where the
                                                // forum and comment paths pass 1.
                                                compressImagePath = ImageUtil.compressImage(localImagePath, 500, MyApplication.getInstance().getSide_compress_rate(), 2);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            File uploadFileImage = null;

                                            try {
                                                uploadFileImage = new File(compressImagePath);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            PhotoUploadHandler uploadHandler = new PhotoUploadHandler(filename, compressImagePath, localImagePath);
                                            uploadManager.put(uploadFileImage, filename, qiniuUploadToken, uploadHandler, null);
                                        }
                                    }

                                }
                        ).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Uploads the avatar file straight from the token callback, without a separate worker thread.
     * AvatarUploadHandler posts the result. If the token or the put fails, the local file is
     * removed, but only when it lies in the temporary image directory.
     */
    private void uploadAvatar(final String avatarPath) {
        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);

            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);
                LogUtil.i(logTag, "request qiniu bucket response===>" + entity.getText());
                if (entity.getRet() == 0) {
                    String qiniuUploadToken = entity.getData().getUpload_token() + "";

                    File localAvatar;

                    LogUtil.i("localAvatarPath", "localAvatarPath==>" + avatarPath);

                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

                    String filename = "";

                    String dateStr = format.format(new Date());

                    // Same naming rule as the image uploads: only a ".gif" path keeps its
                    // extension, and all others become ".jpg".
                    if (avatarPath.endsWith(".gif")) {
                        filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                    } else {
                        filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                    }
                    LogUtil.i("remoteAvatar", "remoteAvatar==>" + filename);
                    try {
                        localAvatar = new File(avatarPath);
                        AvatarUploadHandler uploadHandler = new AvatarUploadHandler(avatarPath, filename);
                        uploadManager.put(localAvatar, filename, qiniuUploadToken, uploadHandler, null);
                    } catch (Exception e) {
                        // Removes the local file only when its path contains
                        // AppConfig.TEMP_IMAGE_DIR, so an avatar picked from elsewhere stays in
                        // place.
                        deleteLocalFile(avatarPath);
                        e.printStackTrace();
                    }
                } else {
                    //token获取失败
                    deleteLocalFile(avatarPath);
                }
            }
        });
    }

    /*Service中直接发送网络请求发帖子*/
    private void publishForumFromDb(long entityDbId, int publishIndex) {
        // Publishes a saved forum draft through the attachment uploader. All three upload
        // parameters are refreshed first, with fid from the draft. A draft without images is
        // submitted at once. Otherwise its image list and an empty result list are stored under a
        // millisecond key, and the sequential upload starts at index 0.
        LogUtil.i("Service_forum_publish", "publish_index: " + publishIndex);
        //根据entity_id从db获取封装好的数据
        final Forum_PublishEntity bean = new Select().from(Forum_PublishEntity.class).where(" id = ? ", entityDbId).executeSingle();
        if (bean == null) {
            LogUtil.i("forum_publish", "Forum_PublishEntity bean select from db is null");
        } else {
            /*1.上传图片*/
            //如果token为空，则使用Cookievalue
            token = MyApplication.getInstance().getUserDataEntity().getBbstoken();
            if (StringUtil.isEmpty(token)) {
                token = MyApplication.getInstance().getUserDataEntity().getBbscookievalue();
                if (StringUtil.isEmpty(token)) {
                    token = "";
                }
            }
            uploadParams[0] = new PageStatistics.RequestParam("token", token);
            uploadParams[1] = new PageStatistics.RequestParam("action", "attupload");
            uploadParams[2] = new PageStatistics.RequestParam("fid",  "" + bean.getFid());

            List<Forum_PublishEntity.ForumImagePathEntity> imagePaths = bean.imagePaths();
            ForumPublishUploadFileEntity uploadFileEntity = new ForumPublishUploadFileEntity();
            uploadFileEntity.setForumPublishEntity(bean);
            uploadFileEntity.setEntityDBId(entityDbId);
            uploadFileEntity.setPublish_index(publishIndex);
            if (imagePaths == null || imagePaths.size() == 0) {
                //没有图片
                submitForumPublish(uploadFileEntity);
            } else {
                // The key is the current time in milliseconds. forumImageHandler removes both map
                // entries under it when the job ends.
                Long mapKey = System.currentTimeMillis();
                forumImagePathMap.put(mapKey, imagePaths);
                forumPublishedImageMap.put(mapKey, new ArrayList<ForumPublishEntity>());
                uploadFileEntity.setForumImagePathListIndex(0);
                uploadFileEntity.setForumImagePathMapKey(mapKey);
                uploadForumImage(uploadFileEntity);
            }
        }
    }

    /**
     * Handles the image at the current list index. An image without an aid is compressed with the
     * forum rate and sent to uploadUrl, and ForumPublishImageCallback continues from there. An
     * image that already has an aid is added to the results directly, then the method either
     * submits or moves to the next index. For images with aid "12", none and none, index 0 reuses
     * "12" and index 1 starts an upload.
     */
    private void uploadForumImage(ForumPublishUploadFileEntity uploadFileEntity) {
        Long mapKey = uploadFileEntity.getForumImagePathMapKey();
        int listIndex = uploadFileEntity.getForumImagePathListIndex();

        List<Forum_PublishEntity.ForumImagePathEntity> imagePaths = forumImagePathMap.get(mapKey);
        Forum_PublishEntity.ForumImagePathEntity imagePathEntity = imagePaths.get(listIndex);
        // An image with an aid from an earlier run is not uploaded again.
        if (StringUtil.isEmpty(imagePathEntity.getAid())) {
            String localImagePath = imagePathEntity.getLocalImagePath() + "";
            String compressImagePath = ImageUtil.compressImage(localImagePath, 500, MyApplication.getInstance().getForum_compress_rate(), 1);
            uploadFileEntity.setLocalCompressionPath(compressImagePath);
            File uploadFileImage = new File("" + compressImagePath);

            //上传照片方法
            ForumPublishImageCallback resultCallback = new ForumPublishImageCallback(uploadFileEntity);
            PageStatistics.getUploader().upload(uploadUrl, fileFormName, uploadFileImage, uploadParams, resultCallback, null);
        } else {

            LogUtil.i("localImagePath", "image path has aid");

            Long forumImagePathMapKey = uploadFileEntity.getForumImagePathMapKey();
            ForumPublishEntity albumEntity = new ForumPublishEntity();
            albumEntity.setAid("" + imagePathEntity.getAid());

            // The aid is recorded exactly like a fresh upload, so the count comparison below
            // covers both kinds of image.
            forumPublishedImageMap.get(forumImagePathMapKey).add(albumEntity);

            // The post is submitted when the number of aids equals the number of image paths under
            // the same key.
            if (forumImagePathMap.get(forumImagePathMapKey).size() == forumPublishedImageMap.get(forumImagePathMapKey).size()) {
                submitForumPublish(uploadFileEntity);
            } else {
                uploadFileEntity.setForumImagePathListIndex(listIndex + 1);
                uploadForumImage(uploadFileEntity);
            }
        }
    }

    /**
     * One callback per attachment upload. It keeps the shared job entity, whose list index still
     * points at the image being uploaded.
     */
    class ForumPublishImageCallback extends ResultCallback {

        private ForumPublishUploadFileEntity uploadFileEntity;

        public ForumPublishImageCallback(ForumPublishUploadFileEntity uploadFileEntity) {
            this.uploadFileEntity = uploadFileEntity;
        }

        @Override
        public void onResponse(Object t) {
            handleForumImageUpload((ResultUploadImageEntity) t);
        }

        /**
         * A network error sends three messages: code 2 (progress event and toast) and code 1103
         * (draft marked failed), both after one second, and code 2102 at once to delete the
         * compressed file and drop the map entries.
         */
        @Override
        public void onError(Request call, Exception e) {
            LogUtil.i("uploadImageOperation", "Upload Image Error ");
            //发送失败消息，提示发帖失败
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = uploadFileEntity.getPublish_index();
            mainHandler.sendMessageDelayed(msg, 1000);

            Message msg2 = new Message();
            msg2.what = 1103;
            msg2.obj = uploadFileEntity.getEntityDBId();
            mainHandler.sendMessageDelayed(msg2, 1000);

            //所有继续执行的上传列表移除
            Message msg3 = new Message();
            msg3.what = 2102;
            msg3.obj = uploadFileEntity;
            forumImageHandler.sendMessage(msg3);
        }

        /**
         * On ret 0 the aid is written to the image row, so a later run that sees it takes the
         * reuse branch of uploadForumImage. The aid is then added to the results, and the post is
         * either submitted or the next image is queued through forumImageHandler.
         */
        public void handleForumImageUpload(ResultUploadImageEntity entity) {
            if (entity.getRet() == 0) {
                LogUtil.i("uploadImageOperation", "Upload Image success... entityId: " + uploadFileEntity.getEntityDBId() + "; aid: " + entity.getData().getAid());
                //记录已上传图片的aid
                new Update(Forum_PublishEntity.ForumImagePathEntity.class)
                        .set(" aid = ? ", entity.getData().getAid())
                        .where(" id = ? ", forumImagePathMap.get(uploadFileEntity.getForumImagePathMapKey()).get(uploadFileEntity.getForumImagePathListIndex()).getId())
                        .execute();
                ForumPublishEntity albumEntity = new ForumPublishEntity();
                albumEntity.setAid("" + entity.getData().getAid());
                Long mapKey = uploadFileEntity.getForumImagePathMapKey();
                List<ForumPublishEntity> albumList = forumPublishedImageMap.get(mapKey);
                albumList.add(albumEntity);
                List<Forum_PublishEntity.ForumImagePathEntity> forumImagePathArrayList = forumImagePathMap.get(mapKey);
                int totalListSize = forumImagePathArrayList.size();

                //所有图片上传完毕，提交发帖请求
                if (totalListSize == forumPublishedImageMap.get(mapKey).size()) {
                    submitForumPublish(uploadFileEntity);

                } else {
                    //循环上传图片
                    int index = uploadFileEntity.getForumImagePathListIndex();
                    // Advances the index but holds it at the last entry. With 3 images, index 1
                    // becomes 2, and index 2 stays 2.
                    if (index < totalListSize-1) {
                        uploadFileEntity.setForumImagePathListIndex(index + 1);
                    } else {
                        uploadFileEntity.setForumImagePathListIndex(totalListSize - 1);
                    }
                    // forumImageHandler deletes the previous compressed file and starts the next
                    // upload on a new thread, which keeps each upload off the callback's thread.
                    Message msg = new Message();
                    msg.what = 2101;
                    msg.obj = uploadFileEntity;
                    forumImageHandler.sendMessage(msg);
                }
            } else {
                // A non-zero ret sends the same three messages as a network error, with the server
                // text as the toast.
                LogUtil.i("uploadImageOperation", "Upload Image error :" + entity.getText());
                //发送失败消息，提示图片上传失败
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = uploadFileEntity.getPublish_index();
                msg.obj = entity.getText();
                mainHandler.sendMessageDelayed(msg, 1000);
                Message msg2 = new Message();
                msg2.what = 1103;
                msg2.obj = uploadFileEntity.getEntityDBId();
                mainHandler.sendMessageDelayed(msg2, 1000);

                //所有继续执行的上传列表移除
                Message msg3 = new Message();
                msg3.what = 2102;
                msg3.obj = uploadFileEntity;
                forumImageHandler.sendMessage(msg3);
            }
        }
    }

    /**
     * Sends the aid-based post with the draft's fid, title and content and the collected aid
     * entities. A draft without images never set a map key, so the lookup uses a null key, finds
     * nothing in the HashMap and sends an empty array.
     */
    private void submitForumPublish(ForumPublishUploadFileEntity uploadFileEntity) {

        Forum_PublishEntity bean = uploadFileEntity.getForumPublishEntity();
        List<ForumPublishEntity> albumEntityList = forumPublishedImageMap.get(uploadFileEntity.getForumImagePathMapKey());
        final int publish_index = uploadFileEntity.getPublish_index();
        JSONArray albumArray = new JSONArray();

        if (albumEntityList != null && albumEntityList.size() > 0) {
              albumArray.addAll(albumEntityList);
        }

        forumApi.publishForum("" + bean.getFid(), bean.getForumTitle(), bean.getForumContent(), albumArray, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handlePublishResult((ResultPublishForumEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            // onAfter queues code 2103, so forumImageHandler deletes the last compressed file and
            // removes both map entries for this job.
            @Override
            public void onAfter() {
                super.onAfter();
                Message msg = new Message();
                msg.what = 2103;
                msg.obj = uploadFileEntity;

                forumImageHandler.sendMessage(msg);
            }

            // A network failure shows the failure text for the slot and marks the draft id failed,
            // both after one second.
            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                //发送失败消息，提示发帖失败
                String errorMsg = getString(R.string.http_request_failed);

                LogUtil.i("onError", errorMsg);
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = publish_index;
                msg.obj = "发布帖子失败，" + errorMsg;
                mainHandler.sendMessageDelayed(msg, 1000);

                Message msg2 = new Message();
                msg2.what = 1103;
                msg2.obj = bean.getId();
                mainHandler.sendMessageDelayed(msg2, 1000);
            }

            // On ret 0, code 1110 with arg1 2 shows the success toast only when hasaffair is 0.
            // Code 1102 records success and deletes the draft row after one second, and the event
            // carries tid, the aid list, fid and title.
            public void handlePublishResult(ResultPublishForumEntity entity) {
                super.onResponse(entity);
                if (entity.getRet() == 0) {
                    int hasaffair = MyApplication.getInstance().getHasaffair();
                    Message msg = new Message();
                    msg.what = 1110;
                    msg.arg1 = 2;
                    msg.arg2 = hasaffair;
                    mainHandler.sendMessage(msg);

                    //发布成功，删除发布数据表记录
                    Message msg4 = new Message();
                    msg4.what = 1102;
                    msg4.obj = bean.getId();
                    mainHandler.sendMessageDelayed(msg4, 1000);
                    ForumPublishSuccessEvent event = new ForumPublishSuccessEvent(entity.getData().getTid() + "", publish_index);
                    LogUtil.i("onResponse", "发布帖子成功");
                    event.setImageList(albumEntityList);
                    event.setFid("" + bean.getFid());
                    event.setTitle("" + bean.getForumTitle());

                    MyApplication.getBus().post(event);
                } else {
                    LogUtil.i("onResponse", "发布帖子失败，error code: " + entity.getText());
                    //发送失败消息，提示发帖失败
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = entity.getText();
                    msg.arg1 = publish_index;
                    mainHandler.sendMessageDelayed(msg, 1000);

                    Message msg2 = new Message();
                    msg2.what = 1103;
                    msg2.obj = bean.getId();
                    mainHandler.sendMessageDelayed(msg2, 1000);

                }
            }
        });
    }

    /**
     * Completion handler for one forum post image. It records the returned key with the image's
     * block index and the reported size. The handler that brings the shared key list up to
     * imageNum serializes the blocks and calls publishForum.
     */
    class ForumImageUploadHandler implements UpCompletionHandler {
        private String fileName;
        private String localPath;
        private String url;
        private int imageNum;
        private int position;

        public ForumImageUploadHandler(String fileName, String localPath, String url, int position, int imageNum) {
            this.fileName = fileName;
            this.localPath = localPath;
            this.url = url;
            this.position = position;
            this.imageNum = imageNum;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.e(fileName + "_张");
                    try {

                        ForumQiNiuKeyEntity keyEntity = new ForumQiNiuKeyEntity();
                        keyEntity.setPosition(position);
                        keyEntity.setUrl(key);
                        // The size comes from the "h" and "w" fields of the upload response. A
                        // response without them throws a JSONException, which the catch below
                        // reports as a failure.
                        keyEntity.setHeight(response.getInt("h"));
                        keyEntity.setWidth(response.getInt("w"));
                        uploadedQiniuKeys.add(keyEntity);
                        Log.e("ForumImageUpload","imageNum："+imageNum+"："+" 已上传的图片数量："+uploadedQiniuKeys.size());
                        // With imageNum 3, the third successful completion triggers the publish.
                        // imageNum 0 never reaches this point, because no handlers are created for
                        // it.
                        if (imageNum>0&&uploadedQiniuKeys.size() == imageNum) {
                            List<AddImgTextEntity> bean = new ArrayList<>();
                            for (int i = 0; i < MyApplication.getForumPTList().size(); i++) {
                                AddImgTextEntity addImgTextEntity = new AddImgTextEntity();
                                addImgTextEntity.setInputContent(MyApplication.getForumPTList().get(i).getInputContent());
                                addImgTextEntity.setPosition(i);
                                bean.add(addImgTextEntity);
                            }
                            // Keys are placed into blocks by their position; within a block they
                            // follow completion order. Keys at positions 2, 0, 2 give block 0 one
                            // image and block 2 two.
                            for (int i = 0; i < uploadedQiniuKeys.size(); i++) {
                                ForumQiNiuKeyEntity uploadedKey = uploadedQiniuKeys.get(i);
                                for (int j = 0; j < bean.size(); j++) {
                                    AddImgTextEntity textEntity = bean.get(j);
                                    textEntity.setPosition(j);
                                    if (uploadedKey.getPosition() == j) {
                                        textEntity.addImage(uploadedKey);
                                    }
                                }
                            }
                            forumPublishJson = JSON.toJSONString(bean);
                            publishForum();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageEvent event = new ImageEvent();
                        event.setType("qiniu_image_fail");
                        MyApplication.getBus().post(event);
                    }
                } else {
                    ImageEvent event = new ImageEvent();
                    event.setType("qiniu_image_fail");
                    MyApplication.getBus().post(event);
                }
                // The compressed temp file is removed after success and after failure alike.
                deleteLocalFile(localPath);
            }
        }
    }

    /**
     * Completion handler for the classify image. A success posts a "classify_qiniu_image_key"
     * event whose key entity holds the remote key, the size and the option id as its position. A
     * failure, including a response without a size, posts "qiniu_image_fail".
     */
    class ClassifyImageUploadHandler implements UpCompletionHandler {
        private String fileName;
        private String localPath;
        private String url;

        public ClassifyImageUploadHandler(String fileName, String localPath, String url) {
            this.fileName = fileName;
            this.localPath = localPath;
            this.url = url;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.e(fileName + "_张");
                    try {
                        ForumQiNiuKeyEntity keyEntity = new ForumQiNiuKeyEntity();
                        keyEntity.setPosition(classifyOptionId);
                        keyEntity.setUrl(key);
                        keyEntity.setHeight(response.getInt("h"));
                        keyEntity.setWidth(response.getInt("w"));
                        ImageEvent event = new ImageEvent();
                        event.setType("classify_qiniu_image_key");
                        event.setEntity(keyEntity);
                        MyApplication.getBus().post(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageEvent event = new ImageEvent();
                        event.setType("qiniu_image_fail");
                        MyApplication.getBus().post(event);
                    }
                } else {
                    ImageEvent event = new ImageEvent();
                    event.setType("qiniu_image_fail");
                    MyApplication.getBus().post(event);
                }
                deleteLocalFile(localPath);
            }
        }
    }
    /**
     * Completion handler for one comment image. The key entity keeps the block index as its
     * position. Failures post "comment_image_fail", not the generic image failure type.
     */
    class CommentImageUploadHandler implements UpCompletionHandler {
        private String fileName;
        private String localPath;
        private String url;
        private int position;

        public CommentImageUploadHandler(String fileName, String localPath, String url, int position) {
            this.fileName = fileName;
            this.localPath = localPath;
            this.url = url;
            this.position = position;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.e(fileName + "_张");
                    try {
                        ForumQiNiuKeyEntity keyEntity = new ForumQiNiuKeyEntity();
                        keyEntity.setPosition(position);
                        keyEntity.setUrl(key);
                        keyEntity.setHeight(response.getInt("h"));
                        keyEntity.setWidth(response.getInt("w"));
                        ImageEvent event = new ImageEvent();
                        event.setType("qiniu_image_key");
                        event.setEntity(keyEntity);
                        MyApplication.getBus().post(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageEvent event = new ImageEvent();
                        event.setType("comment_image_fail");
                        MyApplication.getBus().post(event);
                    }
                } else {
                    ImageEvent event = new ImageEvent();
                    event.setType("comment_image_fail");
                    MyApplication.getBus().post(event);
                }
                deleteLocalFile(localPath);
            }
        }
    }
   /**
    * Completion handler for one selected image. A success posts a MediaEvent of type 12 with the
    * remote name, the original path, the key, id 0 and the reported size. A failure, or a response
    * without w and h, posts type 19.
    */
   class PhotoUploadHandler implements UpCompletionHandler {
        private String fileName;
        private String localPath;
        private String localUrl;

        public PhotoUploadHandler(String fileName, String localPath, String localUrl) {
            this.fileName = fileName;
            this.localPath = localPath;
            this.localUrl = localUrl;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            synchronized (this) {
                if (info.isOK()) {
                    LogUtil.e(fileName + "_张");
                    try {
                        PhotoInfoEntity bean = new PhotoInfoEntity();
                        bean.setUrl(fileName);
                        bean.setLoaclUrl(localUrl);
                        bean.setKey(key);
                        bean.setId(0);
                        bean.setWidth(response.getInt("w"));
                        bean.setHeight(response.getInt("h"));
                        MediaEvent event = new MediaEvent();
                        event.setType(12);
                        event.setEntity(bean);
                        MyApplication.getBus().post(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MediaEvent event = new MediaEvent();
                        event.setType(19);
                        MyApplication.getBus().post(event);
                    }
                } else {
                    //上传失败回调
                    MediaEvent event = new MediaEvent();
                    event.setType(19);
                    MyApplication.getBus().post(event);
                }

                deleteLocalFile(localPath);
            }
        }
    }

    /**
     * Built during field initialisation on the thread that creates the service, so it handles
     * messages on the main looper; that lets worker threads show toasts through it. Codes 2, 3, 9,
     * 12, 13, 14 and 1030 show or emit user feedback, 1101 to 1104 write publish records, and 1110
     * shows a success toast.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.i("UploadServiceHandler", "msg===>" + message.toString());
            switch (message.what) {
                // Pai failure. A null or empty obj falls back to a default message that uses the
                // pai_name string, and PaiPublishFailEvent carries the slot index.
                case 3:  //发布本地圈失败
                    int pubindex = message.arg1;
                    String paiErroMsg = (String) message.obj;
                    if (StringUtil.isEmpty(paiErroMsg)) {
                        paiErroMsg = "发布" + getString(R.string.pai_name) + "失败！";
                    }
                    Toast.makeText(getApplicationContext(), paiErroMsg, Toast.LENGTH_SHORT).show();
                    MyApplication.getBus().post(new PaiPublishFailEvent(pubindex));
                    break;
                case 4:
                    MyApplication.getBus().post(new ImageUploadResultEvent());
                    break;
                case 9:
                    Toast.makeText(getApplicationContext(), "发布帖子失败", Toast.LENGTH_LONG).show();
                    break;
                case 12:
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_LONG).show();
                    break;
                case 13: //发帖子成功
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.forum_message_publish_success), Toast.LENGTH_LONG).show();
                    break;
                case 14: //发帖子失败
                    String fpMsg = (String) message.obj;
                    Toast.makeText(getApplicationContext(), fpMsg, Toast.LENGTH_LONG).show();
                    break;
                // Forum failure. A progress event is posted for the slot, and an empty obj falls
                // back to a default failure text.
                case 2: //发帖子失败
                    int paipubindex = message.arg1;
                    MyApplication.getBus().post(new PublishProgressEvent(paipubindex));
                    String errorMsg_publish = (String) message.obj;
                    if (StringUtil.isEmpty(errorMsg_publish)) {
                        errorMsg_publish = "发布帖子失败！";
                    }
                    Toast.makeText(getApplicationContext(), "" + errorMsg_publish, Toast.LENGTH_LONG).show();
                    break;
                case 1030://回复帖子失败
                    String errorMsg_reply = (String) message.obj;
                    if (StringUtil.isEmpty(errorMsg_reply)) {
                        errorMsg_reply = "回复帖子失败";
                    }
                    Toast.makeText(getApplicationContext(), "" + errorMsg_reply, Toast.LENGTH_LONG).show();
                    break;
                // obj must be a boxed Long, which the pai publish paths send. Any other type
                // throws in the cast and is caught, so nothing is deleted.
                case 1101: //Publish_Pai_Success 删除数据库记录
                    try {
                        long pai_item_id = (long) message.obj;
                        LogUtil.i("Publish_Pai_Success", "UploadService===>>publish pai success===>delete db data" + pai_item_id);
                        PublishDbService.recordSuccess(1, pai_item_id);
                        new Delete().from(Pai_PublishEntity.class).where(" Id = ? ", pai_item_id).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Records success for type 0 and deletes the forum draft row. obj is the draft id
                // as a Long.
                case 1102: //Publish_Forum_Success 删除数据库记录
                    try {
                        long Forum_item_id = (long) message.obj;
                        PublishDbService.recordSuccess(0, Forum_item_id);
                        new Delete().from(Forum_PublishEntity.class).where(" id = ? ", Forum_item_id).execute();
                        LogUtil.i("UploadService", "Publish_Forum_Success===>>delete db data" + Forum_item_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The first argument is 0 for forum rows here and 1 for pai rows below, matching
                // the other PublishDbService calls in this service.
                case 1103: //发布失败，更改状态为失败
                    try {
                        long Forum_item_id = (long) message.obj;
                        PublishDbService.updateStatus(0, Forum_item_id);
                        Log.e("UploadService", "帖子" + Forum_item_id + "更改状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1104: //发布失败，更改状态为失败
                    try {
                        long pai_item_id = (long) message.obj;
                        PublishDbService.updateStatus(1, pai_item_id);
                        Log.e("UploadService", "本地圈" + pai_item_id + "更改状态");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only arg1 2 (forum) with hasaffair 0 shows a toast. Pai success sends arg1 3 and
                // gets no toast from this handler.
                case 1110://发帖子或本地圈成功后的提示
                    int forum_or_pai = message.arg1;  //2，发帖子，3，本地圈
                    int hasaffair = message.arg2;
                    if (forum_or_pai == 2 && hasaffair == 0) {
                        Toast.makeText(getApplicationContext(), "发布帖子成功", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            // Returning false hands the message on to the Handler's own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Holds a copy of the selected image paths for each reply job under its millisecond key. Code
     * 2102 or 2103 on replyImageHandler removes the entry.
     */
    private Map<Long, List<String>> forumReplyPathMap = new HashMap<>(); //回复贴子的图片本地路径
    /**
     * Drives reply image uploads on the main looper. Code 2101 deletes the previous compressed
     * file and uploads the next image on a new thread. Codes 2102 and 2103 delete the last
     * compressed file and drop the job's path list.
     */
    public Handler replyImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            ForumReplyUploadFileEntity uploadFileEntity = (ForumReplyUploadFileEntity) message.obj;
            switch (message.what) {
                case 2101:  //继续上传下一张图片
                    if (uploadFileEntity != null) {
                        //删除上一张的压缩文件
                        String compressPath = uploadFileEntity.getLocalCompressionPath();
                        if (!StringUtil.isEmpty(compressPath)) {
                            deleteLocalFile(compressPath);
                        }
                        //新建线程，上传图片
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadReplyImage(uploadFileEntity);
                            }
                        }).start();
                    }
                    break;
                case 2102:  //失败，移除图片路径记录
                case 2103:  //成功，移除图片路径记录
                    if (uploadFileEntity != null) {
                        //删除压缩文件
                        String compressPath = uploadFileEntity.getLocalCompressionPath();
                        if (!StringUtil.isEmpty(compressPath)) {
                            deleteLocalFile(compressPath);
                        }
                        Long mapKey = uploadFileEntity.getForumReplyPathMapKey();
                        if (mapKey != null && forumReplyPathMap.containsKey(mapKey)) {
                            forumReplyPathMap.remove(mapKey);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /*回复贴子*/
    private void sendReply(ForumReplyEntity entity) {
        // Sends a reply, uploading the selected images one by one first when there are any. The
        // reply gets fresh empty attachment and image lists, so earlier contents of the entity are
        // not sent again.
        ForumReplyUploadFileEntity uploadFileEntity = new ForumReplyUploadFileEntity();
        ArrayList<ForumReplyEntity.FlashAttEntity> flashAtt = new ArrayList<>();
        ArrayList<ForumReplyEntity.ReplyImageEntity> replyImageList = new ArrayList<>();
        entity.setFlashatt(flashAtt);
        entity.setReplyImageList(replyImageList);
        uploadFileEntity.setForumReplyEntity(entity);

        // The image branch refreshes the token and all three upload parameters, with fid from the
        // reply.
        if (MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().size() > 0) {
          //1、有图片，先上传图片
            //如果token为空，则使用Cookievalue
            token = MyApplication.getInstance().getUserDataEntity().getBbstoken();
            if (StringUtil.isEmpty(token)) {
                token = MyApplication.getInstance().getUserDataEntity().getBbscookievalue();
                if (StringUtil.isEmpty(token)) {
                    token = "";
                }
            }
            uploadParams[0] = new PageStatistics.RequestParam("token", token);
            uploadParams[1] = new PageStatistics.RequestParam("action", "attupload");
            uploadParams[2] = new PageStatistics.RequestParam("fid", "" + entity.getFid());
            LogUtil.i("replyThread", "hasImage====>fid===>" + entity.getFid() + "\nparams[2]===>" + uploadParams[2]);
            //获取所有需要上传的图片路径，注意MyApplication.getmSeletedImg()，上传完毕需要clear
            Long mapKey = System.currentTimeMillis();
            List<String>  path = new ArrayList<String>();
            path.addAll(MyApplication.getmSeletedImg());
            forumReplyPathMap.put(mapKey, path);
            LogUtil.i("ReplyThreadService", "ImageSize===>" + path.size() +
                    "\nselectImageSize===>" + MyApplication.getmSeletedImg().size() +
                    "\ncontent===>" + path.toString() +
                    "\nforumReplyPathMap===>" + forumReplyPathMap.toString());
            uploadFileEntity.setForumReplyPathMapKey(mapKey);
            uploadFileEntity.setForumReplyPathListIndex(0);
            uploadReplyImage(uploadFileEntity); //逐个上传
            MyApplication.removemSeletedImg();
        } else {
            //无图片上传，仅纯文本
            LogUtil.i("replyThread", "not hasImage====>fid===>" + entity.getFid());
            // A text-only reply sends a null attachment list, which submitReply turns into an
            // empty array.
            entity.setFlashatt(null);
            submitReply(uploadFileEntity);
        }
    }

    /**
     * Compresses the path at the current index with the forum rate and sends it to uploadUrl. The
     * compressed path is stored on the job so that the next step, or the cleanup, can delete it.
     */
    private void uploadReplyImage(ForumReplyUploadFileEntity uploadFileEntity) {
        Long mapKey = uploadFileEntity.getForumReplyPathMapKey();
        int listIndex = uploadFileEntity.getForumReplyPathListIndex();

        List<String> imagePaths = forumReplyPathMap.get(mapKey);
        String imagePathEntity = imagePaths.get(listIndex);
        String localImagePath = "" + imagePathEntity;

        String compressImagePath = ImageUtil.compressImage(localImagePath, 500, MyApplication.getInstance().getForum_compress_rate(), 1);
        uploadFileEntity.setLocalCompressionPath(compressImagePath);
        File uploadFileImage = new File(compressImagePath);
        //上传照片方法
        ForumReplyImageCallback resultCallback = new ForumReplyImageCallback(uploadFileEntity);
        PageStatistics.getUploader().upload(uploadUrl, fileFormName, uploadFileImage, uploadParams, resultCallback, null);
    }

    /**
     * One callback per reply image. The index and key are captured at construction, so the
     * original path is looked up for this image even after the job's index has moved on. The
     * constructor also scans the compressed file for a QR code on the uploading thread.
     */
    class ForumReplyImageCallback extends ResultCallback {
        private ForumReplyUploadFileEntity uploadFileEntity;
        private Long mapKey;
        private int listIndex;
        private String replyPid;
        private String binary;
        public ForumReplyImageCallback(ForumReplyUploadFileEntity uploadFileEntity) {
            this.replyPid = "" + uploadFileEntity.getForumReplyEntity().getPid();
            this.uploadFileEntity = uploadFileEntity;
            this.mapKey = uploadFileEntity.getForumReplyPathMapKey();
            this.listIndex =  uploadFileEntity.getForumReplyPathListIndex();
            binary = scanQrCode(uploadFileEntity.getLocalCompressionPath());
        }

        @Override
        public void onResponse(Object t) {
            handleReplyImageUpload((ResultUploadImageEntity) t);
        }

        /**
         * A network error shows the reply failure toast and clears the global selected list. No
         * 2102 cleanup is sent from here.
         */
        @Override
        public void onError(Request call, Exception e) {
            LogUtil.i("reply_upload_image_error", "" + call.toString());
            //发送失败消息，提示回复失败
            Message msg = new Message();
            msg.what = 1030;
            msg.obj = "帖子回复失败";
            mainHandler.sendMessage(msg);
            MyApplication.getmSeletedImg().clear();
        }

        /**
         * On ret 0 the aid is appended to the reply attachments, together with an image entity
         * holding the QR result and the original path. The reply is submitted when the attachment
         * count equals the path count; otherwise the next upload is queued through
         * replyImageHandler.
         */
        public void handleReplyImageUpload(ResultUploadImageEntity entity) {
            try {
                if (entity.getRet() == 0) {
                    ForumReplyEntity.FlashAttEntity readEntity = new ForumReplyEntity.FlashAttEntity();
                    readEntity.setAid("" + entity.getData().getAid());
                    uploadFileEntity.getForumReplyEntity().getFlashatt().add(readEntity);

                    ForumReplyEntity.ReplyImageEntity replyImageEntity = new ForumReplyEntity.ReplyImageEntity();
                    replyImageEntity.setFlashAttEntity(readEntity);
                    replyImageEntity.setBinary(binary);

                    LogUtil.i("replyThread_uploadImage", "aid: " + entity.getData().getAid() + "\nimagePathListIndex===>" + listIndex +
                            "\nmapKey===>" + mapKey +
                            "\nmapSize===>" + forumReplyPathMap.get(mapKey).size() + "\nApplicationImageSize===>" + MyApplication.getmSeletedImg().size());
                    replyImageEntity.setPath(forumReplyPathMap.get(mapKey).get(listIndex));

                    uploadFileEntity.getForumReplyEntity().getReplyImageList().add(replyImageEntity);
                    int flashAttList = uploadFileEntity.getForumReplyEntity().getFlashatt().size();
                    int imagePathList = forumReplyPathMap.get(mapKey).size();

                    if (flashAttList == imagePathList) {
                        //所有图片上传完毕，提交回复请求
                        submitReply(uploadFileEntity);
                    } else {
                        //循环上传图片
                        if (listIndex < imagePathList - 1) {
                            uploadFileEntity.setForumReplyPathListIndex(listIndex + 1);
                        } else {
                            uploadFileEntity.setForumReplyPathListIndex(imagePathList - 1);
                        }

                        Message msg = new Message();
                        msg.what = 2101;
                        msg.obj = uploadFileEntity;

                        replyImageHandler.sendMessage(msg);
                    }
                } else {
                    //发送失败消息，提示图片上传失败
                    Message msg = new Message();
                    msg.what = 1030;
                    msg.obj = "帖子回复失败," + entity.getText();
                    mainHandler.sendMessage(msg);
                    LogUtil.i("reply_upload_image_response_error", "" + entity.getText());

                    Message msg2 = new Message();
                    msg2.what = 2102;
                    msg2.obj = uploadFileEntity;

                    replyImageHandler.sendMessage(msg2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the decoded QR text, or null when decoding or reading the file throws.
     */
    private String scanQrCode(String filePath){
        Bitmap bitmap = null;
        String binary = null;
        try{
            bitmap = BitmapFactory.decodeFile(filePath);
            binary = QrCodeScanner.decode(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * Sends the reply with its attachment array. When the reply has none, an empty list is added
     * so that the request carries an empty array. Success posts ReplyPublishEvent; failure shows
     * the server text through code 1030.
     */
    private void submitReply(ForumReplyUploadFileEntity uploadFileEntity) {
        ForumReplyEntity replyEntity = uploadFileEntity.getForumReplyEntity();
        JSONArray albumArray = new JSONArray();

        if (replyEntity.getFlashatt() == null || replyEntity.getFlashatt().size() <= 0) {
            //无图片时提交空列表
            ArrayList<String> imageShortArray = new ArrayList<String>();
            albumArray.addAll(imageShortArray);
        } else {
            albumArray.addAll(replyEntity.getFlashatt());
        }

        LogUtil.i("requestReplyThread", "fid===>" + replyEntity.getFid());
        forumApi.replyForum(replyEntity.getFid(), replyEntity.getTid(), replyEntity.getThreadtitle(), replyEntity.getPid(),
                replyEntity.getTouid(), replyEntity.getContent(), replyEntity.getQuoteuid(), albumArray, 3, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handlePublishResult((ResultPublishForumEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Cleanup is queued before the request goes out. A text-only reply has no map key,
                // so the handler only checks the null compression path and leaves.
                Message msg = new Message();
                msg.what = 2103;
                msg.obj = uploadFileEntity;

                replyImageHandler.sendMessage(msg);
            }

            @Override
            public void onAfter() {
                // The global selected list is cleared in onAfter and again in onError and on a
                // parsed response, wherever the request ends.
                super.onAfter();
                if (MyApplication.getmSeletedImg() != null) {
                    MyApplication.getmSeletedImg().clear();
                }
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                //发送失败消息，提示回复失败
                String errorMsg = getString(R.string.http_request_failed);

                Message msg = new Message();
                msg.what = 1030;
                msg.obj = "帖子回复失败，" + errorMsg;
                mainHandler.sendMessage(msg);

                LogUtil.i("requestReplyThread", "帖子回复失败，网络请求失败");
                MyApplication.getmSeletedImg().clear();
            }

            public void handlePublishResult(ResultPublishForumEntity entity) {
                super.onResponse(entity);
                if (MyApplication.getmSeletedImg() != null) {
                    MyApplication.getmSeletedImg().clear();
                }
                if (entity.getRet() == 0) {
                    LogUtil.i("requestReplyThread", "帖子回复成功");
                    // A null or empty content is sent as the empty string, so receivers always get
                    // a non-null message.
                    String message = replyEntity.getContent();
                    if(StringUtil.isEmpty(message)){
                        message = "";
                    }
                    int hasAffair = MyApplication.getInstance().getHasaffair();
                    MyApplication.getBus().post(new ReplyPublishEvent(replyEntity.getReplyImageList(),message,hasAffair,"" + replyEntity.getPid()));
                } else {
                    Message msg = new Message();
                    msg.what = 1030;
                    msg.obj = entity.getText();
                    mainHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Uploads the draft's images, then publishes the pai post. Paths starting with "http" are not
     * uploaded; their name and size are parsed from the path. Local paths are compressed and put,
     * and PaiImageUploadHandler fills the shared map by image index.
     */
    private void uploadPaiImages(final Pai_PublishEntity bean, final long entityDbId, final int sendIndex) {
        // The map is keyed by image index and shared by this post's upload handlers only, so posts
        // sent at the same time do not mix their images.
        final HashMap<Integer, Pai_Publish_ImagesEntity> paiImagesMap = new HashMap<>();

        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            // A token request error fails the whole post: code 3 shows the failure for the slot
            // and code 1104 marks the draft failed, both after one second.
            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                LogUtil.i("onError", "publish Service onError");
                //发送失败消息，提示发布失败
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = sendIndex;
                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed);
                mainHandler.sendMessageDelayed(msg, 1000);
                Message msg2 = new Message();
                msg2.what = 1104;
                msg2.obj = entityDbId;
                mainHandler.sendMessageDelayed(msg2, 1000);
            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);

                try {
                    if (entity.getRet() == 0) {
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        String qiniuUploadToken = entity.getData().getUpload_token() + "";
                                        int size = bean.imagePaths().size();
                                        LogUtil.i("onResponse", "size==>" + size);
                                        JSONArray photoes = new JSONArray();
                                        for (int i = 0; i < size; i++) {
                                            String localFilePath;
                                            try {
                                                localFilePath = bean.imagePaths().get(i).getPath();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // If a path cannot be read, the post fails at once
                                                // and the remaining images are not started.
                                                Message msg = new Message();
                                                msg.what = 3;
                                                msg.arg1 = sendIndex;
                                                msg.obj = "上传图片失败……";
                                                mainHandler.sendMessageDelayed(msg, 1000);
                                                LogUtil.i("complete", "上传图片失败");
                                                Message msg2 = new Message();
                                                msg2.what = 1104;
                                                msg2.obj = entityDbId;
                                                mainHandler.sendMessageDelayed(msg2, 1000);
                                                return;
                                            }
                                            // A remote path such as
                                            // ".../a1.jpg/width/640/height/480" is reused as name
                                            // "a1.jpg" with width 640 and height 480, and no
                                            // upload is made for it.
                                            if(!localFilePath.startsWith("http")){
                                                LogUtil.i("localFile_","localFile_==>"+localFilePath);
                                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

                                                String filename;
                                                String dateStr = format.format(new Date());
                                                if (localFilePath.endsWith(".gif")) {
                                                    filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".gif";
                                                } else {
                                                    filename = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                                }
                                                LogUtil.i("filename", "filename==>" + filename);
                                                String compressImagePath = null;
                                                try {
                                                    compressImagePath = ImageUtil.compressImage(localFilePath, 500, MyApplication.getInstance().getSide_compress_rate(), 2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.i("aaa", "lalala");
                                                }
                                                File uploadFileImage;

                                                try {
                                                    uploadFileImage = new File(compressImagePath);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.i("aaa", "德玛西亚");
                                                    uploadFileImage = null;
                                                }
                                                // The handler gets the compressed path as the file
                                                // to delete, plus the index, the count and the
                                                // shared map it must fill.
                                                PaiImageUploadHandler uploadHandler = new PaiImageUploadHandler(filename, i, size, entityDbId, sendIndex, bean, compressImagePath, paiImagesMap);
                                                uploadManager.put(uploadFileImage, filename, qiniuUploadToken, uploadHandler, null);
                                            }else{
                                                 Pai_Publish_ImagesEntity entity= new Pai_Publish_ImagesEntity();
                                                 entity.setUrl(extractImageName(localFilePath));
                                                 entity.setH(parseHeight(localFilePath));
                                                 entity.setW(parseWidth(localFilePath));
                                                 paiImagesMap.put(i,entity);
                                            }

                                        }

                                        // When every image was remote, the map is already full
                                        // after the loop and the post is published here. With any
                                        // local image, the last upload handler to fill the map
                                        // publishes instead.
                                        if (paiImagesMap.size() == size) {
                                            JSONArray photoes2 = new JSONArray();
                                            // Walking indexes 0 to size-1 keeps the photo order of
                                            // the draft, whatever the order in which the uploads
                                            // finished.
                                            for(int i = 0; i < paiImagesMap.size(); i++){
                                                photoes2.add(paiImagesMap.get(i));
                                            }
                                            // The map is cleared before publishing so a late
                                            // callback cannot publish the post again.
                                            paiImagesMap.clear();
                                            publishPai(bean, "", entityDbId, sendIndex, photoes2, 3);
                                        }

                                    }
                                }

                        ).start();
                    } else {
                        // A non-zero token ret fails the post in the same way as a request error,
                        // with the server text.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = sendIndex;
                        msg.obj = "发布" + getString(R.string.pai_name) + "失败," + entity.getText();
                        mainHandler.sendMessageDelayed(msg, 1000);

                        Message msg2 = new Message();
                        msg2.what = 1104;
                        msg2.obj = entityDbId;
                        mainHandler.sendMessageDelayed(msg2, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Publishes a pai post with a video. A thumbnail of the video is encoded as JPEG at quality
     * 100 and put first as the cover. The video is uploaded only after the cover succeeds, and
     * publishing follows the video's success. Any failure along the way sends codes 3 and 1104.
     */
    private void uploadPaiVideo(final Pai_PublishEntity bean, final long entityDbId, final String videoPath, final int sendIndex) {

        qiniuBucketApi.load(AppConfig.QINIU_BUCKET_URL, new ResponseCallback() {
            @Override
            public void onResponse(Object t) {
                handleBucketResponse((QiNiuBucketEntity) t);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request call, Exception e) {
                super.onError(call, e);
                LogUtil.i("onError", "publish Service onError");
                //发送失败消息，提示发布失败
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = sendIndex;
                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed);
                mainHandler.sendMessageDelayed(msg, 1000);

                Message msg2 = new Message();
                msg2.what = 1104;
                msg2.obj = entityDbId;
                mainHandler.sendMessageDelayed(msg2, 1000);
            }

            public void handleBucketResponse(QiNiuBucketEntity entity) {
                super.onResponse(entity);
                try {
                    if (entity.getRet() == 0) {
                        String qiniuUploadToken = entity.getData().getUpload_token() + "";
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                        String dateStr = format.format(new Date());
                        // The video and cover names each read the clock on their own, so their
                        // millisecond parts can differ.
                        String videoName = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".mp4";
                        String coverName = dateStr + "_" + MyApplication.getInstance().getUid() + "_" + System.currentTimeMillis() + ".jpg";
                        LogUtil.i("filename", "filename==>" + videoName);
                        File file = null;
                        try {
                            file = new File(videoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.i("aaa", "德玛西亚");
                        }

                        //先上传视频封面，再上传视频
                        Bitmap bitmap = VideoUtil.createThumbnail(file.getPath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        final File finalFile = file;
                        uploadManager.put(baos.toByteArray(), coverName, qiniuUploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    JSONArray photoes = new JSONArray();
                                    Pai_Publish_ImagesEntity image = new Pai_Publish_ImagesEntity();
                                    LogUtil.d("qiniu cover path:" + coverName);
                                    image.setUrl(coverName);
                                    // The cover takes its height and width from the draft's video
                                    // entry, not from the upload response.
                                    image.setH(bean.getVideo().getH());
                                    image.setW(bean.getVideo().getW());
                                    photoes.add(image);
                                    uploadManager.put(finalFile, videoName, qiniuUploadToken, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (info.isOK()) {
                                                LogUtil.d("qiniu video path:" + videoName);
                                                // The remote video name is set on the draft's video
                                                // entry before publishing, so the request sends it
                                                // in place of the local one.
                                                bean.getVideo().setUrl(videoName);

                                                publishPai(bean, videoPath, entityDbId, sendIndex, photoes, 3);
                                            } else {
                                                //发送失败消息，提示发布失败
                                                Message msg = new Message();
                                                msg.what = 3;
                                                msg.arg1 = sendIndex;
                                                msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed) + "。";
                                                mainHandler.sendMessageDelayed(msg, 1000);

                                                Message msg2 = new Message();
                                                msg2.what = 1104;
                                                msg2.obj = entityDbId;
                                                mainHandler.sendMessageDelayed(msg2, 1000);
                                            }
                                        }
                                    }, null);
                                } else {
                                    //发送失败消息，提示发布失败
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.arg1 = sendIndex;
                                    msg.obj = "发布" + getString(R.string.pai_name) + "失败，" + getString(R.string.http_request_failed) + "。";
                                    mainHandler.sendMessageDelayed(msg, 1000);

                                    Message msg2 = new Message();
                                    msg2.what = 1104;
                                    msg2.obj = entityDbId;
                                    mainHandler.sendMessageDelayed(msg2, 1000);
                                }
                            }
                        }, null);
                    } else {

                        //发送失败消息，提示发布失败
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = sendIndex;
                        msg.obj = "发布" + getString(R.string.pai_name) + "失败," + entity.getText();
                        mainHandler.sendMessageDelayed(msg, 1000);
                        Message msg2 = new Message();
                        msg2.what = 1104;
                        msg2.obj = entityDbId;
                        mainHandler.sendMessageDelayed(msg2, 1000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //发送失败消息，提示发布失败
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sendIndex;
                    // This message has no obj, so mainHandler falls back to its default pai
                    // failure text.
                    mainHandler.sendMessageDelayed(msg, 1000);
                    Message msg2 = new Message();
                    msg2.what = 1104;
                    msg2.obj = entityDbId;
                    mainHandler.sendMessageDelayed(msg2, 1000);
                }

            }
        });
    }


    /**
     * 发布本地圈
     *
     * @param entityDbId 本地数据库记录id
     */
    private void publishPai(final Pai_PublishEntity bean, final String videoPath, final long entityDbId, final int sendIndex, JSONArray photoes, final int timeDelaySeconds) {

        // Sends content, longitude, latitude and address, each concatenated with "" so a null is
        // sent as "null", together with the photos, the video entry and the fromEdit flag. On ret
        // 0 the selected images are cleared, the draft row is deleted after timeDelaySeconds, and
        // PaiPublishSuccessEvent is posted.
        try {
            paiPublishApi.publish("" + bean.getContent(), "" + bean.getLongitude(), "" + bean.getLatitude(), "" +
                    bean.getAddress(), photoes, bean.getVideo(), bean.isFromEdit(), new ResponseCallback() {
                @Override
                public void onResponse(Object t) {
                    handlePublishSuccess((Pai_PublishSuccessEntity) t);
                }

                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }

                @Override
                public void onError(Request call, Exception e) {
                    super.onError(call, e);
                    //发送失败消息，提示发布失败
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sendIndex;
                    msg.obj = "发布" + getString(R.string.pai_name) + "失败," + getString(R.string.http_request_failed);
                    mainHandler.sendMessageDelayed(msg, 1000);

                    Message msg2 = new Message();
                    msg2.what = 1104;
                    msg2.obj = entityDbId;
                    mainHandler.sendMessageDelayed(msg2, 1000);
                }

                public void handlePublishSuccess(Pai_PublishSuccessEntity entity) {
                    super.onResponse(entity);
                    if (entity.getRet() == 0) {
                        //Step 1.上传清空缓存数据
                        MyApplication.getInstance().removemSeletedImg();
                        //Step 2.发布成功提示
                        int hasaffair = MyApplication.getInstance().getHasaffair();
                        // arg1 3 marks a pai post. mainHandler toasts only for arg1 2, so this
                        // message causes no toast.
                        Message msg1 = new Message();
                        msg1.what = 1110;
                        msg1.arg1 = 3;
                        msg1.arg2 = hasaffair;
                        mainHandler.sendMessage(msg1);

                        //Step 3.延迟timeDelaySeconds秒，删除数据表记录
                        Message msg4 = new Message();
                        msg4.what = 1101;
                        msg4.obj = entityDbId;
                        LogUtil.i("Publish_Pai_Success", "timeDelaySeconds==>" + timeDelaySeconds);
                        // Delay in milliseconds: 15 gives 15000 for a text-only post, and 3 gives
                        // 3000 for the image and video paths.
                        mainHandler.sendMessageDelayed(msg4, timeDelaySeconds * 1000);

                        //Step 4.通知显示发布成功
                        PaiPublishSuccessEvent publishSuccessEvent = new PaiPublishSuccessEvent(entity.getData().getId(), entity.getData().getShare_url() + "", entity.getData().getShare_img() + "");
                        publishSuccessEvent.setSendIndex(sendIndex);
                        publishSuccessEvent.setVideoPath(videoPath);
                        // The cover path replaces every "mp4" in the video path with "jpg", so
                        // "/v/clip.mp4" becomes "/v/clip.jpg". With an empty video path, both stay
                        // empty.
                        publishSuccessEvent.setCoverPath(videoPath.replace("mp4", "jpg"));
                        PublishDbService.deleteVideo(videoPath);
                        MyApplication.getBus().post(publishSuccessEvent);

                        if (!StringUtil.isEmpty(videoPath)) {
                            deleteCompressedVideo(videoPath);
                        }

                    } else {
                        //发送失败消息，提示发布失败
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = sendIndex;
                        msg.obj = entity.getText();
                        mainHandler.sendMessageDelayed(msg, 1000);

                        Message msg2 = new Message();
                        msg2.what = 1104;
                        msg2.obj = entityDbId;
                        mainHandler.sendMessageDelayed(msg2, 1000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Completion handler for one local pai image. Each success stores the image under its index in
     * the map shared by the post. The completion that makes the map size equal imageCount builds
     * the ordered photo array, clears the map and publishes.
     */
    class PaiImageUploadHandler implements UpCompletionHandler {
        private String fileName;
        private int imageIndex;  //从0开始
        private int imageCount;
        private String localFilePath;
        private long entityId;
        private int sendIndex;
        private Pai_PublishEntity publishEntity;
        private HashMap<Integer, Pai_Publish_ImagesEntity> paiImagesMap;
        public PaiImageUploadHandler(String fileName, int imageIndex, int imageCount, long entityId, int sendIndex, Pai_PublishEntity publishEntity, String localFilePath, HashMap<Integer, Pai_Publish_ImagesEntity> paiImagesMap) {
            this.fileName = fileName;
            this.imageIndex = imageIndex;
            this.imageCount = imageCount;
            this.entityId = entityId;
            this.sendIndex = sendIndex;
            this.publishEntity = publishEntity;
            this.localFilePath = localFilePath;
            this.paiImagesMap = paiImagesMap;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            synchronized (this) {

                if (info.isOK()) {
                    try {
                        LogUtil.i("MyUpCompletionHandler", "response==>" + response.toString());
                        Pai_Publish_ImagesEntity image=new Pai_Publish_ImagesEntity();

                        image.setUrl(fileName);

                        image.setW(response.getInt("w"));

                        image.setH(response.getInt("h"));

                        paiImagesMap.put(imageIndex,image);

                        // With a count of 3 and completions in the order 2, 0, 1, the third
                        // completion sees size 3 and builds the array in the order 0, 1, 2.
                        if(paiImagesMap.size()==imageCount){
                            JSONArray photoes2= new JSONArray();

                            for(int i=0;i<paiImagesMap.size();i++){

                                photoes2.add(paiImagesMap.get(i));
                            }
                            // Clearing the map before publishing means a later size check cannot
                            // match again for this post.
                            paiImagesMap.clear();

                            publishPai(publishEntity,"",entityId,sendIndex,photoes2,3);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        //发送失败消息，提示图片上传失败
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = sendIndex;
                        msg.obj = "上传图片失败……";
                        mainHandler.sendMessageDelayed(msg, 1000);
                        LogUtil.i("complete", "上传图片失败");
                        Message msg2 = new Message();
                        msg2.what = 1104;
                        msg2.obj = entityId;
                        mainHandler.sendMessageDelayed(msg2, 1000);
                    }
                } else {
                    //发送失败消息，提示图片上传失败
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = sendIndex;
                    msg.obj = "上传图片失败……";
                    mainHandler.sendMessageDelayed(msg, 1000);
                    LogUtil.i("complete", "上传图片失败");

                    Message msg2 = new Message();
                    msg2.what = 1104;
                    msg2.obj = entityId;
                    mainHandler.sendMessageDelayed(msg2, 1000);

                }

                // The compressed file is deleted after success and after failure. deleteLocalFile
                // removes it only when it lies in the temporary image directory.
                deleteLocalFile(localFilePath);
            }

        }

    }
    /**
     * Posts an ImageUploadResultEvent with fromType. A success carries the remote key and the
     * reported height and width. A failed upload, or a response without a size, posts success
     * false. The local avatar file is not deleted here.
     */
    private class AvatarUploadHandler implements UpCompletionHandler {

        private String localPath;
        private String remoteName;

        public AvatarUploadHandler(String localPath, String remoteName) {
            this.localPath = localPath;
            this.remoteName = remoteName;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                try {

                    ImageUploadResultEvent event_upload_result = new ImageUploadResultEvent();

                    event_upload_result.setHeight(response.getInt("h"));

                    event_upload_result.setWidth(response.getInt("w"));

                    event_upload_result.setFromType(fromType);

                    event_upload_result.setUrl(key);

                    event_upload_result.setSuccess(true);

                    MyApplication.getBus().post(event_upload_result);

                } catch (Exception e) {
                    e.printStackTrace();
                    ImageUploadResultEvent event_upload_result = new ImageUploadResultEvent();
                    event_upload_result.setSuccess(false);
                    event_upload_result.setFromType(fromType);
                    MyApplication.getBus().post(event_upload_result);
                }
            } else {

                ImageUploadResultEvent event_upload_result = new ImageUploadResultEvent();
                event_upload_result.setSuccess(false);
                event_upload_result.setFromType(fromType);
                MyApplication.getBus().post(event_upload_result);
            }
        }
    }
    private void deleteCompressedVideo(String videoPath) {
        LogUtil.d("--------video　path:"+videoPath);
        // Removes every "comp" from the path and deletes that file, so "/v/clipcomp.mp4" deletes
        // "/v/clip.mp4". The result is only logged.
        File file = new File(videoPath.replace("comp", ""));
        boolean isDeleted = file.delete();
        LogUtil.d("删除---------"+isDeleted);
    }

    @Override
    public void onDestroy() {
        // Only logs. Running worker threads and pending uploads are not stopped here.
        LogUtil.i(logTag, "onDestroy");
        super.onDestroy();
    }

    //只删除临时图片目录下的文件
    private void deleteLocalFile(String filePath) {
        // The path must contain AppConfig.TEMP_IMAGE_DIR as a substring anywhere. A null path or a
        // missing file is ignored, and the delete result is not checked.
        if (filePath != null && filePath.contains(AppConfig.TEMP_IMAGE_DIR)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drives database forum uploads on the main looper, in the same way as replyImageHandler. Code
     * 2101 deletes the previous compressed file and uploads the next image on a new thread. Codes
     * 2102 and 2103 delete the last compressed file and remove both map entries for the job.
     */
    Handler forumImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            //获取上传发帖图片实体
            final ForumPublishUploadFileEntity uploadFileEntity = (ForumPublishUploadFileEntity) message.obj;
            switch (message.what) {
                case 2101:  //继续上传下一张图片
                    if (uploadFileEntity != null) {
                        //删除上一张的压缩文件
                        String compressPath = uploadFileEntity.getLocalCompressionPath();
                        if (!StringUtil.isEmpty(compressPath)) {
                            deleteLocalFile(compressPath);
                        }

                        //新建线程，上传图片
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadForumImage(uploadFileEntity);
                            }
                        }).start();
                    }
                    break;
                case 2102:  //失败，移除图片记录
                case 2103:  //成功，移除图片记录
                    if (uploadFileEntity != null) {
                        //删除压缩文件
                        String compressPath = uploadFileEntity.getLocalCompressionPath();
                        if (!StringUtil.isEmpty(compressPath)) {
                            deleteLocalFile(compressPath);
                        }

                        Long mapKey = uploadFileEntity.getForumImagePathMapKey();
                        if (mapKey!= null && forumImagePathMap.containsKey(mapKey)) {
                            // Both maps share the key, so they are removed together, and a late
                            // lookup for this job finds neither.
                            forumImagePathMap.remove(mapKey);
                            forumPublishedImageMap.remove(mapKey);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /*发帖子*/
    private HashMap<Long, List<Forum_PublishEntity.ForumImagePathEntity>> forumImagePathMap = new HashMap<>(); //发帖子图片列表
    /**
     * Grows by one aid entity per finished or reused image. Its size is compared with the path
     * list under the same key to decide when to submit.
     */
    private Map<Long, List<ForumPublishEntity>> forumPublishedImageMap = new HashMap<>(); //已上传的图片aid

    //从远程图片地址中截取图片文件名
    private String extractImageName(String localFileName) {
        // Finds the first ".jpg", ".png" or ".gif" in that order and takes the text after the last
        // "/" before it, up to and including the extension. "/img/a1.jpg/width/640" gives
        // "a1.jpg". A path with none of the three gives extPos 0 and returns the empty string.
        int extPos = 0;
        if (localFileName.contains(".jpg")) {
            extPos = localFileName.indexOf(".jpg") + 4;
        } else if (localFileName.contains(".png")) {
            extPos = localFileName.indexOf(".png") + 4;
        }else if(localFileName.contains(".gif")){
            extPos = localFileName.indexOf(".gif") + 4;
        }

        int startPos = localFileName.substring(0, extPos).lastIndexOf("/") + 1;

        return localFileName.substring(startPos, extPos);
    }

    //解析地址中 width/ 与 /height 之间的宽度
    private static int parseWidth(String remotePath) {
        // Takes the digits between "width/" and "/height": ".../width/640/height/480" gives 640.
        // If either marker is missing, the substring or the parse throws.
        int width;
        int startPos = remotePath.indexOf("width/") + 6;
        int endPos = remotePath.indexOf("/height");
        width = Integer.parseInt(remotePath.substring(startPos, endPos));
        return width;
    }

    //解析地址中 height/ 之后的高度
    private static int parseHeight(String remotePath) {
        // Takes everything after "height/" to the end of the path, so ".../height/480" gives 480.
        // Any trailing text, such as a query string, makes parseInt throw a NumberFormatException.
        int height;
        int startPos = remotePath.indexOf("height/") + 7;
        int endPos = remotePath.length();
        height = Integer.parseInt(remotePath.substring(startPos, endPos));
        return height;
    }
}
