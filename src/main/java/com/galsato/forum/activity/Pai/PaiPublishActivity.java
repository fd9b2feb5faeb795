/*
 * Composes a short post from text, selected images or one video, plus optional #topic# markers and
 * a location, then stores it locally and hands it to an upload service. init reads the intent
 * extras, builds the views, attaches listeners, fetches hot topics and may open the photo picker
 * after a short delay. The image selection lives in a list held by MyApplication and shared with
 * the photo activities; it is copied into selectedImages whenever a picker returns. A TextWatcher
 * re-matches topic markers on every edit and keeps selectedTopics and the TopicView chips in step.
 * Leaving saves a draft-table record through saveLocalPublish, while publishing writes
 * Pai_PublishEntity rows and starts UpLoadService; a raw video is compressed on a background
 * thread first, and publishing is refused until videoPath is set.
 */
package com.galsato.forum.activity.Pai;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.activity.Pai.adapter.EmojiPagerAdapter;
import com.galsato.forum.activity.Pai.adapter.PhotoGridAdapter;
import com.galsato.forum.activity.photo.PhotoActivity;
import com.galsato.forum.activity.photo.SeeSelectedPhotoActivity;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.event.EventCenter.PaiPublishedEvent;
import com.galsato.forum.event.EventCenter.PaiRemovedEvent;
import com.galsato.forum.event.EventCenter.PaiSaveEvent;
import com.galsato.forum.event.draft.DraftChangedEvent;
import com.galsato.forum.event.emoji.EmojiSelectEvent;
import com.galsato.forum.emoji.entity.EmojiItem;
import com.galsato.forum.entity.PublishMatchTopicEntity;
import com.galsato.forum.entity.my.MyDraftEntity;
import com.galsato.forum.entity.pai.Pai_PublishEntity;
import com.galsato.forum.entity.pai.PublishVideoEntity;
import com.galsato.forum.entity.pai.TopicEntity;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.service.UpLoadService;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.VideoUtil;
import com.galsato.forum.util.ImageSaver;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.TopicMatcher;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.wedgit.CircleIndicator;
import com.galsato.forum.wedgit.SquareGridView;
import com.galsato.forum.wedgit.ConfirmDialog;
import com.galsato.forum.wedgit.TipDialog;
import com.galsato.forum.wedgit.listVideo.widget.ListTextureVideoView;
import com.galsato.forum.wedgit.topicview.TopicView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the video view and the save-video label; onClick tells them
 * apart by view id.
 */
public class PaiPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Paths from the "share_img_list" extra; when present they replace the shared selection, set
     * fromInfoEdit and stop the photo picker from opening.
     */
    private List<String> shareImagePaths;
    /**
     * Created lazily on the first requestHotTopics call and kept for later calls.
     */
    private EntityLoader<TopicEntity> topicRequester;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife.bind, because binding looks the annotated
        // views up in it; bus registration enables the onEvent handlers and is undone in
        // onDestroy.
        setContentView(R.layout.activity_paipublish);
        ButterKnife.bind(this);
        MyApplication.getBus().register(this);
        // getExtras() may be null when the intent carries no extras; the catch falls back to empty
        // content.
        try {
            content = getIntent().getExtras().getString("content", "");
        } catch (Exception e) {
            content = "";
        }
        fromWebviewPublish = getIntent().getBooleanExtra("webview_publish_pai", false);
        longClickPublish = getIntent().getBooleanExtra("long_click_publish_text", false);
        videoPath = getIntent().getStringExtra("path");
        originVideoPath = getIntent().getStringExtra("origin_path");
        videoSaved = getIntent().getBooleanExtra("is_video_saved", false);

        shareImagePaths = getIntent().getStringArrayListExtra("share_img_list");
        String shareText = getIntent().getStringExtra("share_text");
        // This text is set before initListeners attaches topicTextWatcher, so it does not trigger
        // topic matching; a non-empty content applied later in initPublishViews replaces it.
        if (shareText != null && !TextUtils.isEmpty(shareText)) {
            pai_publish_et_input.setText(shareText);
        }
        // Defaults to true, so a plain launch opens the photo picker; shared images turn it off
        // below.
        needStartPhotoSelect = getIntent().getBooleanExtra("need_start_photo_select_activity", true);
        if (shareImagePaths != null) {
            fromInfoEdit = true;
            // The old selection is cleared before the shared paths are installed, so images left
            // from an earlier session do not mix in.
            MyApplication.removemSeletedImg();
            MyApplication.setmSeletedImg(shareImagePaths);
            needStartPhotoSelect = false;
        }

        // Created on the main thread, so these messages run there. 1011 comes from the compression
        // callback on a worker thread and starts playback and enables publish; 1012 comes from the
        // save-video thread and shows a toast before closing the screen.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1011://视频压缩完成
                        playVideoDelayed();
                        btn_publish.setEnabled(true);
                        btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.color_pai_post_tint));
                        break;
                    case 1012:
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        };
        // Must exist before the topic callbacks and the watcher run, since selectTopic and
        // updateSelectedTopics read and change it.
        selectedTopics = new ArrayList<TopicEntity.DataEntity>();
        // The views are filled before initListeners adds the watcher, so the setText calls made
        // while filling them do not run topic matching.
        initPublishViews();
        initEmojiPager();
        initListeners();
        requestHotTopics();
        // The 200 ms delay lets the window attach before the keyboard is requested; asking too
        // early can leave the keyboard hidden.
        if (longClickPublish) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 200);
        }
        // needStartPhotoSelect is read when the runnable fires, not when it is posted; the
        // picker's result comes back as request 520 and rebuilds the grid.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needStartPhotoSelect) {
                    Intent it = new Intent(PaiPublishActivity.this, PhotoActivity.class);
                    startActivityForResult(it, 520);
                }
            }
        }, 300);

    }

    /**
     * Called from initPublishViews when a finished videoPath arrives with the intent, and from
     * message 1011 once compression ends; after 300 ms it loads and starts the video, hides the
     * placeholder and spinner, and makes a tap open the full player through onClick.
     */
    private void playVideoDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(videoPath);
                videoView.prepare();
                videoView.setOnClickListener(PaiPublishActivity.this);
                videoView.start();
                imv_video_holder.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }, 300);

    }

    @Override
    protected void onPreInit() {

    }

    private void initEmojiPager() {
        // The adapter is set before the indicator is bound, so the indicator can size itself from
        // the pager's pages.
        emojiAdapter = new EmojiPagerAdapter(getSupportFragmentManager());
        emoji_viewpager.setAdapter(emojiAdapter);
        circleIndicator.setViewPager(emoji_viewpager);
    }

    private void initPublishViews() {
        // Publish stays disabled until a content check below, onResume or the watcher enables it.
        btn_publish.setEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        tv_title.setText(ResourceUtils.getString(R.string.pai_name));
        // The "add" entry is a sentinel tile at the end of the grid; the grid item listener opens
        // the picker when it is tapped.
        selectedImages.add("add");
        // Clearing the address restores the same state as when the address picker returns its
        // placeholder label: unpressed icon, no delete button and empty coordinates.
        imv_del_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_del_address.setVisibility(View.GONE);
                Drawable right_draw = ContextCompat.getDrawable(PaiPublishActivity.this, R.mipmap.icon_address_unpress);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                tv_address.setCompoundDrawables(right_draw, null, null, null);
                tv_address.setText("显示位置");
                hasAddress = false;
                latitude = "";
                longitude = "";
            }
        });
        // The adapter is built on selectedImages, so refreshImageGrid changes that list in place
        // and then asks the adapter to refresh.
        photoAdapter = new PhotoGridAdapter(this, selectedImages);
        photoAdapter.setSelectionListener(new PhotoGridAdapter.SelectionListener() {
            @Override
            public void onSelectionCleared() {
                btn_publish.setEnabled(false);
                btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        });
        photo_gridview.setAdapter(photoAdapter);
        // When shared images were given, the grid is built from them at once instead of waiting
        // for a picker result.
        if (fromInfoEdit) {
            refreshImageGrid();
        }
        // 如果是修改显示
        loadEditData();
        if (!StringUtil.isEmpty(content)) {
            // TopicMatcher returns the text with topic markers styled; the caret is moved to the
            // end so typing continues after the loaded text.
            pai_publish_et_input.setText(TopicMatcher.match(this, pai_publish_et_input, content).getSpannableString());
            pai_publish_et_input.setSelection(pai_publish_et_input.getText().length());
        }
        // Covers the text-only case; when images or a video are present, onResume and the watcher
        // decide the button state.
        if (!StringUtil.isEmpty(content) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty() && StringUtil.isEmpty(videoPath)) {
            btn_publish.setEnabled(true);
            btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.color_pai_post_tint));
        }
        LogUtil.log("mOriginVideoPath:" + originVideoPath);
        // Without a raw video there is nothing to compress, so the cover placeholder and spinner
        // are hidden.
        if (StringUtil.isEmpty(originVideoPath)) {
            imv_video_holder.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // Three cases: no paths gives image mode with the grid; a finished videoPath plays at
        // once; a raw originVideoPath is compressed after 200 ms, and message 1011 then plays it
        // and enables publish.
        if (StringUtil.isEmpty(originVideoPath) && StringUtil.isEmpty(videoPath)) {
            videoView.setVisibility(View.GONE);
            photo_gridview.setVisibility(View.VISIBLE);
            tv_save_video.setVisibility(View.GONE);
        } else {
            if (!StringUtil.isEmpty(videoPath)) {
                playVideoDelayed();
            }
            if (!StringUtil.isEmpty(originVideoPath)) {
                LogUtil.log("开始压缩");
                progressBar.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        compressVideo(originVideoPath); //执行视频文件压缩处理
                    }
                }, 200);
            }
            videoView.setVisibility(View.VISIBLE);
            photo_gridview.setVisibility(View.GONE);
            // A video already saved needs no save button; otherwise the label is routed to
            // onClick.
            if (videoSaved) {
                tv_save_video.setVisibility(View.GONE);
            } else {
                tv_save_video.setVisibility(View.VISIBLE);
                tv_save_video.setOnClickListener(this);
            }
        }
        // While a finger is down the parent ScrollView is told not to intercept touches, so the
        // EditText can scroll its own long text; ACTION_UP gives control back, and returning false
        // keeps the field's normal touch handling.
        pai_publish_et_input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    //从草稿数据库或者发布失败的库里面把数据取出来显示
    private Handler uiHandler;
    private Runnable pendingRunnable;
    private EmojiPagerAdapter emojiAdapter;
    private PhotoGridAdapter photoAdapter;
    /**
     * Handles two launch modes. When editing a failed publish, the Pai_PublishEntity with the
     * given id supplies the content and its image paths, which replace the shared selection. When
     * editing a draft, the draft supplies the text and images, and a positive pid also loads the
     * linked publish row and switches to the failed-publish path, so publishing reuses that row
     * and saving a draft replaces it.
     */
    private void loadEditData() {
        editingFailedPai = getIntent().getBooleanExtra("edit_publish_failed_pai",false);
        if(editingFailedPai) {
            editItemDB_id = getIntent().getStringExtra("edit_item_database_id");
            editingEntity = new Select().from(Pai_PublishEntity.class).where(" id = ? ", editItemDB_id).executeSingle();
            content = editingEntity.getContent();
            MyApplication.removemSeletedImg();
            for (Pai_PublishEntity.ImagePathEntity entity : editingEntity.imagePaths()) {
                MyApplication.getmSeletedImg().add(entity.getPath() + "");
            }
            photoAdapter.setImages(MyApplication.getmSeletedImg());
        }
        editingDraft = getIntent().getBooleanExtra("edit_draft_pai",false);
        if(editingDraft) {
            // The id extra defaults to 0L when absent; the null check below covers a draft that
            // getDraftById does not return.
            draftEntity = PublishDbService.getDraftById(getIntent().getLongExtra("edit_draft_database_id", 0l));
            if (draftEntity != null) {
                content = draftEntity.getContent();
                pai_publish_et_input.setText(TopicMatcher.match(PaiPublishActivity.this, pai_publish_et_input, content).getSpannableString());
                pai_publish_et_input.setSelection(pai_publish_et_input.getText().length());
                //显示图片
                MyApplication.getmSeletedImg().clear();
                // Draft images live in their own table, keyed by the draft id.
                List<MyDraftEntity.ImageEntity> imageEntities = PublishDbService.getDraftImages(draftEntity.getId());
                for (MyDraftEntity.ImageEntity entity:imageEntities) {
                    MyApplication.getmSeletedImg().add(entity.getImageUrl());
                }
                photoAdapter.setImages(MyApplication.getmSeletedImg());
                if(draftEntity.getPid() > 0){//草稿关联了发布表的记录
                    editItemDB_id = String.valueOf(draftEntity.getPid());
                    editingEntity = new Select().from(Pai_PublishEntity.class).where(" id = ? ", editItemDB_id).executeSingle();
                    editingFailedPai = true;
                }
                // Carries the draft's isJoinMeet value into fromInfoEdit, which later sets
                // fromEdit on the publish row and is passed to the upload service.
                fromInfoEdit = draftEntity.isJoinMeet();
            }
        }
    }

    /**
     * True only when the address picker returned non-empty latitude and longitude; it decides
     * whether coordinates and address text are written on publish.
     */
    private boolean hasAddress = false;
    /**
     * When true, publishing does not open Pai_NewForumSquareActivity afterwards.
     */
    private boolean fromWebviewPublish = false;
    private boolean longClickPublish = false;//长按小视频后 添加长按的文字
    /**
     * Set by the intent or by a draft with a linked publish row; together with editingEntity it
     * makes publish and saveToDraft reuse that row.
     */
    private boolean editingFailedPai = false;
    private boolean needStartPhotoSelect = true;
    /**
     * The server's hot topics; their indexes match the TopicView chip positions passed to
     * setTopicSelected.
     */
    private List<TopicEntity.DataEntity> hotTopics;
    private boolean editingDraft = false;
    @BindView(R.id.circle_indicator)
    CircleIndicator circleIndicator;
    @BindView(R.id.emoji_viewpager)
    ViewPager emoji_viewpager;

    private List<TopicEntity.DataEntity> selectedTopics;
    private Pai_PublishEntity editingEntity;
    private String selectedTopicName;
    /**
     * One-shot flag set by selectTopic just before it calls setText; the next watcher run or topic
     * response skips updateSelectedTopics and clears it.
     */
    private boolean suppressTopicUpdate = false;
    /**
     * Set when shared images arrive or from a draft; it becomes fromEdit 1 on the publish row and
     * the is_from_info_edit extra for the upload service.
     */
    private boolean fromInfoEdit = false;

    /**
     * Fetches hot topics. On ret 0 it binds them to TopicView, maps chip toggles to selectTopic
     * and removeTopic, then re-matches the current text so topics typed before the list arrived
     * get highlighted and enter selectedTopics. Errors are only logged, so hotTopics stays null
     * until resolveTopicId creates an empty list.
     */
    private void requestHotTopics() {
        if (topicRequester == null) {
            topicRequester = new EntityLoader<TopicEntity>();
        }
        topicRequester.load(new ResponseCallback<TopicEntity>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                LogUtil.log("get hot topic error:" + e.getMessage());
            }

            @Override
            public void onResponse(TopicEntity response) {
                super.onResponse(response);
                LogUtil.log("get hot topic success");
                // Makes sure hotTopics is non-null even when ret is not 0; that response keeps the
                // empty list.
                if (hotTopics == null) {
                    hotTopics = new ArrayList<TopicEntity.DataEntity>();
                }
                if (response.getRet() == 0) {
                    hotTopics = response.getData();
                    topicView.setTopic(hotTopics);
                    topicView.setOnTopicClickListener(new TopicView.OnTopicClickListener() {
                        @Override
                        public void onTopicClick(TopicEntity.DataEntity topic, boolean selected) {
                            if (selected) {
                                selectTopic(topic);
                            } else {
                                removeTopic(topic);
                            }
                        }
                    });
                    // 再次匹配一遍以防用户已经存在的话题不会高亮显示
                    PublishMatchTopicEntity entity = TopicMatcher.match(mContext, pai_publish_et_input, pai_publish_et_input.getText() + "");
                    pai_publish_et_input.setText(entity.getSpannableString());
                    List<TopicEntity.DataEntity> topics = entity.getTopics();
                    // Consumes the flag if selectTopic set it, otherwise syncs the selection with
                    // the markers found.
                    if (!suppressTopicUpdate)
                        updateSelectedTopics(topics);
                    else
                        suppressTopicUpdate = false;
                }
            }
        });
    }

    @BindView(R.id.photo_gridview)
    SquareGridView photo_gridview;
    @BindView(R.id.btn_publish)
    Button btn_publish;
    @BindView(R.id.pai_publish_et_input)
    EditText pai_publish_et_input;
    @BindView(R.id.btn_back)
    Button btn_back;
    @BindView(R.id.tv_topic)
    TextView tv_topic;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.imv_del_address)
    ImageView imv_del_address;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.ll_face)
    LinearLayout ll_face;
    @BindView(R.id.ll_hide_keyboard)
    LinearLayout ll_hide_keyboard;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Hidden in image mode; onResume, onStop and onDestroy check its visibility before starting or
     * pausing playback.
     */
    @BindView(R.id.videoview)
    ListTextureVideoView videoView;
    @BindView(R.id.tv_save_video)
    TextView tv_save_video;
    @BindView(R.id.imv_video_holder)
    ImageView imv_video_holder;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.topic_view)
    TopicView topicView;

    /**
     * A tap on the video opens VideoPlayActivity with the compressed path. The save label asks for
     * confirmation, then on a worker thread writes a frame as the cover and records the video
     * copy; message 1012 then shows a toast and closes the screen. While videoPath is still empty
     * the user only gets a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoview:
                Intent it = new Intent(this, VideoPlayActivity.class);
                it.putExtra("path", videoPath);
                startActivity(it);
                break;
            case R.id.tv_save_video:
                final TipDialog tipDialog = new TipDialog(this);
                tipDialog.setup("临时保存小视频", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        if (!StringUtil.isEmpty(videoPath)) {
                            // The cover sits beside the video with the extension swapped, for
                            // example /v/clipcomp.mp4 gives /v/clipcomp.jpg; publish and
                            // saveLocalPublish derive the same name for such paths.
                            final String coverPath = videoPath.replace(".mp4", ".jpg");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageSaver.saveImage(VideoUtil.extractFrame(videoPath), coverPath);
                                    PublishDbService.saveVideoCopy(videoPath, coverPath);
                                    uiHandler.sendEmptyMessage(1012);
                                }
                            }).start();
                        } else {
                            Toast.makeText(PaiPublishActivity.this, "小视频生成中...", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                tipDialog.show();
                break;
            default:
                break;
        }
    }

    private int unusedCounterA = 0;//unusedField
    private int unusedCounterB = 0;//unusedField
    //初始化监听器
    private void initListeners() {
        // 返回
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
                if (StringUtil.isEmpty(pai_publish_et_input.getText().toString().trim()) && (MyApplication.getmSeletedImg() == null || MyApplication.getmSeletedImg().size() == 0) && TextUtils.isEmpty(videoPath)) {
                    finish();
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                    confirmDialog.setup(mContext.getString(R.string.publish_finish_remind_draft), mContext.getString(R.string.ok), mContext.getString(R.string.cancel));
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            saveToDraft();
                            exitActivity();
                        }
                    });
                    confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteEditedDrafts();
                            confirmDialog.dismiss();
                            exitActivity();
                        }
                    });
                }
            }
        });
        // 发布
        btn_publish.setOnClickListener(new View.OnClickListener() {
            // setClickable(false) blocks repeated taps while the checks run; each rejecting branch
            // re-enables it. The checks run in order: login, compression still running (raw path
            // set but videoPath empty), empty post, text longer than 699 characters, and missing
            // images when the post is neither long-click text nor video.
            public void onClick(View v) {
                btn_publish.setClickable(false);
                try {
                    // 没有登录
                    if (!MyApplication.getInstance().isLogin()) {
                        Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                    } else if (!StringUtil.isEmpty(originVideoPath) && StringUtil.isEmpty(videoPath)) {//视频压缩...
                        Toast.makeText(PaiPublishActivity.this, "视频生成中", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    } else if (StringUtil.isEmpty(pai_publish_et_input.getText().toString().trim()) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty() && TextUtils.isEmpty(videoPath)) {//没有输入内容 也没有添加图片 或者 没有小视频
                        Toast.makeText(mContext, "内容不能为空！", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    } else if (pai_publish_et_input.getText().length() > 699) {
                        Toast.makeText(mContext, "字太多啦，不能超过699个字哦", Toast.LENGTH_SHORT).show();
                        btn_publish.setClickable(true);
                        return;
                    } else {
                        // Text-only posts are accepted only in long-click mode; a post without a
                        // video otherwise needs at least one image.
                        if (!longClickPublish && StringUtil.isEmpty(videoPath)) {

                            LogUtil.logDebug("PaiPublishActivity", "Publish_Operate_longClickPublishText: " + longClickPublish);

                            // 没有选择图片
                            if (MyApplication.getmSeletedImg() == null || MyApplication.getmSeletedImg().size() == 0) {
                                Toast.makeText(PaiPublishActivity.this, "请选择需要上传的图片", Toast.LENGTH_SHORT).show();
                                btn_publish.setClickable(true);
                                return;
                            }
                        }
                        hideKeyboard();
                        btn_publish.setEnabled(false);
                        // 发布入库
                        //注意注意 , 如果是修改失败的 发布
                        Pai_PublishEntity entity = new Pai_PublishEntity();
                        // A failed post is resent in place: its state is set back to 1 and its old
                        // image rows are deleted, so the loop below inserts the current images
                        // without duplicates.
                        if (editingFailedPai && editingEntity != null) {
                            entity = editingEntity;
                            //更新成发送中的状态
                            PublishDbService.updatePublishState(1, entity.getId());
                            //把之前的图片都清除掉
                            new Delete().from(Pai_PublishEntity.ImagePathEntity.class).where(" PaiPublish = ? ", entity.getId()).execute();
                        }
                        entity.setContent(pai_publish_et_input.getText().toString() + "");
                        entity.setUid(MyApplication.getInstance().getUid() + "");
                        entity.setFromEdit(0);
                        // Coordinates and address text are stored only when a location was picked;
                        // otherwise all three are blank strings.
                        if (hasAddress) {
                            entity.setLatitude(latitude + "");
                            entity.setLongitude(longitude + "");
                            entity.setAddress(tv_address.getText().toString() + "");
                        } else {
                            entity.setLatitude("");
                            entity.setLongitude("");
                            entity.setAddress("");
                        }
                        PublishVideoEntity videoEntity = new PublishVideoEntity();
                        // Width, height and duration are read from the compressed file; the cover
                        // is written on a worker thread holding the class lock that
                        // saveLocalPublish's cover thread also takes, and the video row is saved
                        // before it is attached to the publish entity.
                        if(!TextUtils.isEmpty(videoPath)) {
                            videoEntity.setUrl(videoPath);
                            videoEntity.setW(VideoUtil.getVideoWidth(videoPath));
                            videoEntity.setH(VideoUtil.getVideoHeight(videoPath));
                            videoEntity.setTime_length(VideoUtil.getVideoDuration(videoPath));
                            final String coverPath = videoPath.replace(".mp4", ".jpg");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (PaiPublishActivity.class) {
                                        ImageSaver.saveImage(VideoUtil.extractFrame(videoPath), coverPath);
                                    }
                                }
                            }).start();
                            videoEntity.save();
                            entity.setVideo(videoEntity);
                        }
                        // 如果是从我的页面的信息修改
                        if (fromInfoEdit) {
                            entity.setFromEdit(1);
                        }
                        // The entity is saved before saveLocalPublish and the image rows, because
                        // both need its generated id.
                        entity.save();
                        // Also writes a draft-table record with state 1 that mirrors this post and
                        // points at its id.
                        saveLocalPublish(entity.getId(), 1);//设置为发送中
                        for (String str : MyApplication.getInstance().getmSeletedImg()) {
                            Pai_PublishEntity.ImagePathEntity imagePathEntity = new Pai_PublishEntity.ImagePathEntity();
                            if(str.startsWith("file://")) {
                                str = str.replace("file://", "");
                            }
                            imagePathEntity.setPath(str);
                            imagePathEntity.setPaiPublish(entity);
                            imagePathEntity.save();
                        }
                        long entityId = entity.getId();
                        // The sending index from the launching intent, 0 when absent, is passed on
                        // to both the service and the square screen.
                        int sendingIndex = getIntent().getIntExtra("publish_item_sending_index", 0);
                        Intent it = new Intent(PaiPublishActivity.this, UpLoadService.class);
                        it.putExtra("type", 3);
                        it.putExtra("upload_entity_id", entityId);
                        it.putExtra("publish_item_sending_index", sendingIndex);
                        it.putExtra("upload_video_path", videoPath);
                        it.putExtra("is_from_info_edit", fromInfoEdit);
                        // The service receives only ids and the video path, so all rows must be
                        // saved before this call; onDestroy clears the shared image list right
                        // after finish.
                        startService(it);
                        // The square screen is opened unless the post started from a web view,
                        // with the entity id so it can show the sending item.
                        if (!fromWebviewPublish) {
                            Intent it1 = new Intent(PaiPublishActivity.this, Pai_NewForumSquareActivity.class);
                            it1.putExtra("has_address", hasAddress);
                            it1.putExtra("enter_after_pai_publish", true);
                            it1.putExtra("upload_entity_id", entityId);
                            it1.putExtra("publish_item_sending_index", sendingIndex);
                            startActivity(it1);
                        }
                        MyApplication.getBus().post(new PaiPublishedEvent());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 选择图片
        photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hideKeyboard();
                try {
                    if (selectedImages.get(position) != null && selectedImages.get(position).equals("add")) {
                        Intent it1 = new Intent(PaiPublishActivity.this, PhotoActivity.class);
                        startActivityForResult(it1, 520);
                    } else {
                        Intent it = new Intent(PaiPublishActivity.this, SeeSelectedPhotoActivity.class);
                        it.putExtra("position", position);
                        startActivityForResult(it, 520);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 选择话题
        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyboard();
                // Request 1314; the chosen topic name is appended to the text in onActivityResult.
                Intent it = new Intent(PaiPublishActivity.this, Pai_Publish_ChooseTopicActivity.class);
                startActivityForResult(it, 1314);
            }
        });
        // 点击键盘图标
        ll_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel and the soft keyboard are kept exclusive: showing one hides the
                // other.
                if (emoji_viewpager.getVisibility() == View.VISIBLE) {
                    emoji_viewpager.setVisibility(View.GONE);
                    circleIndicator.setVisibility(View.GONE);
                    showKeyboard();
                } else {
                    hideKeyboard();
                    emoji_viewpager.setVisibility(View.VISIBLE);
                    circleIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点击输入区域 编辑框
        pai_publish_et_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text hides the emoji panel so only the keyboard is shown.
                emoji_viewpager.setVisibility(View.GONE);
                circleIndicator.setVisibility(View.GONE);
                showKeyboard();
            }
        });
        // 定位
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 521; the result sets the address label, coordinates and hasAddress.
                Intent it = new Intent(PaiPublishActivity.this, PaiPublishChoosePoiActivity.class);
                startActivityForResult(it, 521);
            }
        });
        // Attached last, so text set while the views were filled did not trigger it; later setText
        // calls do.
        pai_publish_et_input.addTextChangedListener(topicTextWatcher);
        // 点击空白 和 下方隐藏按钮
        ll_hide_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        // Keyboard visibility is inferred from the scroll view's bottom edge: growing, for example
        // from 1000 to 1800, means the keyboard closed and the hide button goes away; shrinking or
        // unchanged shows it.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom < bottom) {
                    ll_hide_keyboard.setVisibility(View.GONE);
                } else {
                    ll_hide_keyboard.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * When editing a failed post that has changes, it resets that row's state, writes a draft
     * (state 0) pointing at its id, deletes the publish row and posts PaiRemovedEvent so lists
     * drop it. Without changes nothing is written and no toast is shown, but the caller still
     * closes the screen. A new post becomes a draft with pid -1.
     */
    private void saveToDraft() {
        if (editingFailedPai && editingEntity != null) {
            if (hasUnsavedChanges()) {
                deletePublishById(editingEntity.getId());
                saveLocalPublish(editingEntity.getId(), 0);//设置为失败
                //原来的 Pai_PublishEntity 也要删除 把剩余的数据也删除
                new Delete().from(Pai_PublishEntity.class).where(" Id = ? ", editingEntity.getId()).execute();
                PaiRemovedEvent event = new PaiRemovedEvent();
                // The long id is converted to int through its decimal text; an id above
                // Integer.MAX_VALUE would make parseInt throw.
                event.setPaiId(Integer.parseInt(editingEntity.getId() + ""));
                MyApplication.getBus().post(event);
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            // -1 marks a draft with no linked publish row; saveLocalPublish checks for that value
            // before taking a draft's pid.
            saveLocalPublish(Long.parseLong("-1"), 0);//设置为失败
            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Feature : delete edited draft data
     */
    //清除掉草稿和原来修改发送失败的消息
    private void deleteEditedDrafts() {
        // Used when the user discards changes: the draft being edited and its images are removed,
        // and a failed post being edited is deleted and announced with PaiRemovedEvent.
        if (editingDraft && draftEntity != null && draftEntity.getId() != null) {
            deleteDraftById(draftEntity.getId());
        }
        if (editingFailedPai && editingEntity != null && editingEntity.getId() != null) {
            deletePublishById(editingEntity.getId());
            //原来的 Pai_PublishEntity 也要删除 把剩余的数据也删除
            new Delete().from(Pai_PublishEntity.class).where(" Id = ? ", editingEntity.getId()).execute();
            PaiRemovedEvent event = new PaiRemovedEvent();
            event.setPaiId(Integer.parseInt(editingEntity.getId() + ""));
            MyApplication.getBus().post(event);
        }
    }
    private boolean hasUnsavedChanges() {
        // The null check is tested first, so imagesChanged, which reads editingEntity, is reached
        // only with a loaded entity.
        return editingEntity == null || !editingEntity.getContent().equals(pai_publish_et_input.getText().toString()) || imagesChanged();
    }

    private boolean imagesChanged() {
        boolean imagesChanged = true;
        List<Pai_PublishEntity.ImagePathEntity> imgPathEntities = editingEntity.imagePaths();
        List<String> selectedImgPaths = MyApplication.getInstance().getmSeletedImg();
        for (Pai_PublishEntity.ImagePathEntity imgPathEntity : imgPathEntities) {
            if (!selectedImgPaths.contains(imgPathEntity.getPath())) {
                return imagesChanged;
            }
        }
        imagesChanged = false;
        for (String imgPath : selectedImgPaths) {
            boolean find = false;
            for (Pai_PublishEntity.ImagePathEntity imgPathEntity : imgPathEntities) {
                if (imgPathEntity.getPath().equals(imgPath)) {
                    find = true;
                }
            }
            if (!find) {
                imagesChanged = true;
                break;
            }
        }
        return imagesChanged;
    }

    private String latitude = "";
    private String longitude = "";
    private String content = "";

    /**
     * Only RESULT_OK results are handled. 520 rebuilds the grid and reopens the keyboard after 200
     * ms; 521 applies the picked address; 1314 appends the chosen topic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 520:
                    LogUtil.logDebug("PaiPublishActivity", "requestCode==520");
                    refreshImageGrid();
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard();
                        }
                    },200);

                    break;
                case 521:// 选择定位地址返回
                    String poi_name = data.getExtras().getString("poi_name");
                    latitude = data.getExtras().getString("latitude", "");
                    // The longitude comes from the "lontitude" key, spelled as the address picker
                    // sets it; both coordinates default to an empty string.
                    longitude = data.getExtras().getString("lontitude", "");
                    // 如果是不显示定位，则给textview填充默认图片
                    if (poi_name.equals("显示位置")) {// 默认，没有定位
                        imv_del_address.setVisibility(View.GONE);
                        Drawable right_draw = ContextCompat.getDrawable(this, R.mipmap.icon_address_unpress);
                        right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                        tv_address.setCompoundDrawables(right_draw, null, null, null);
                        tv_address.setText(poi_name + "");
                    } else {// 定位到地址了
                        imv_del_address.setVisibility(View.VISIBLE);
                        Drawable right_draw = ContextCompat.getDrawable(this, R.mipmap.icon_address);
                        right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                        tv_address.setCompoundDrawables(right_draw, null, null, null);
                        tv_address.setText(poi_name + "");
                    }
                    // A location counts only when both coordinates are non-empty, whatever label
                    // was shown.
                    if (!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) {
                        hasAddress = true;
                    } else {
                        hasAddress = false;
                    }
                    break;
                case 1314:
                    LogUtil.logDebug("PaiPublishActivity", "requestCode==1314");
                    try {
                        selectedTopicName = data.getExtras().getString("pai_name");
                        // The name is appended to the current text and the whole text is
                        // re-matched so it is highlighted; setText runs the watcher, which adds
                        // the topic to selectedTopics.
                        pai_publish_et_input.setText(TopicMatcher.match(PaiPublishActivity.this, pai_publish_et_input, pai_publish_et_input.getText().toString() + selectedTopicName).getSpannableString());
                        pai_publish_et_input.setSelection(pai_publish_et_input.getText().toString().length());
                        pai_publish_et_input.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.logDebug("PaiPublishActivity", "resultCode!=RESULT_OK");
        }
    }

    /**
     * Backing list of the photo grid: the shared selection followed by the "add" sentinel unless
     * the limit is reached.
     */
    private List<String> selectedImages = new ArrayList<String>();

    /**
     * Refresh the image grid
     */
    private void refreshImageGrid() {
        selectedImages.clear();
        if (MyApplication.getInstance().getmSeletedImg().size() == 9) {
            selectedImages.addAll(0, MyApplication.getInstance().getmSeletedImg());
        } else {
            selectedImages.add("add");
            selectedImages.addAll(0, MyApplication.getInstance().getmSeletedImg());
        }
        photoAdapter.refresh();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pai_publish_et_input.getWindowToken(), 0);
    }

    /**
     * show keyboard
     */
    private void showKeyboard() {
        // Focus is requested first because the input method shows for the focused view;
        // SHOW_FORCED asks the system to show it even when it would otherwise stay hidden.
        pai_publish_et_input.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pai_publish_et_input, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: the screen closes either at once for an empty post or
        // from a dialog button.
        if (StringUtil.isEmpty(pai_publish_et_input.getText().toString().trim()) && (MyApplication.getmSeletedImg() == null || MyApplication.getmSeletedImg().size() == 0) && TextUtils.isEmpty(videoPath)) {
            finish();
        } else {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setup(mContext.getString(R.string.publish_finish_remind_draft), mContext.getString(R.string.ok), mContext.getString(R.string.cancel));
            confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    saveToDraft();
                    exitActivity();
                }
            });
            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteEditedDrafts();
                    confirmDialog.dismiss();
                    exitActivity();
                }
            });
        }
    }

    private void exitActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked on every resume because the picker activities can change the shared
        // selection; compression still running is caught by the publish click instead.
        if (StringUtil.isEmpty(pai_publish_et_input.getText().toString()) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty() && (videoPath == null || StringUtil.isEmpty(videoPath))) {
            btn_publish.setEnabled(false);
            btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            btn_publish.setEnabled(true);
            btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.color_pai_post_tint));
        }
        // Playback resumes here after onStop paused it.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The video is paused when the screen is hidden; onResume starts it again.
        hideKeyboard();
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared selection so the next compose screen starts empty, and removes pending
        // handler work so delayed playback, picker launch and compression start do not run after
        // destruction.
        MyApplication.removemSeletedImg();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        MyApplication.getBus().unregister(this);
        if(videoView!=null && videoView.getVisibility()== View.VISIBLE){
            videoView.pause();
        }
        super.onDestroy();
    }

    /**
     * The draft record being edited; loadEditData replaces this default when a draft id is given.
     */
    private MyDraftEntity draftEntity = new MyDraftEntity();
    //直接入库草稿表,如果有草稿在草稿表先删除,再插入一条新的草稿记录
    private void saveLocalPublish(Long pId , int isfailed) {
        Long edited_db_id = pId ;
        if(editingDraft && draftEntity.getId() != null) {
            PublishDbService.deleteDraftImages(draftEntity.getId());
            PublishDbService.deleteDraft(draftEntity.getId());
            // For example, an edited draft with pid 42 makes the new record point at row 42
            // whatever pId was passed.
            if(draftEntity.getPid().longValue() != Long.parseLong("-1")) {
                edited_db_id = draftEntity.getPid();
            }
        }
        String img = "";
        if (MyApplication.getmSeletedImg().size() > 0) {
            img = MyApplication.getmSeletedImg().get(0);
            if(img.startsWith("file://")) {
                img = img.replace("file://", "");
            }
        }
        int pai_type = 0;
        if(!TextUtils.isEmpty(videoPath)) {
            pai_type = 1;
            // Every "mp4" in the path is replaced, for example /v/clipcomp.mp4 gives
            // /v/clipcomp.jpg.
            img = videoPath.replace("mp4", "jpg");
            File file = new File(img);
            // The cover is generated only when missing and on a worker thread, so the record can
            // name a file that is not yet written.
            if(!file.exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The publish handler may still be writing the same cover file; the lock
                        // keeps the two writes from interleaving.
                        synchronized (PaiPublishActivity.class) {
                            ImageSaver.saveImage(VideoUtil.extractFrame(videoPath), videoPath.replace("mp4","jpg"));
                        }
                    }
                }).start();

            }
        }
        Long rowId = PublishDbService.insertPublish(MyApplication.getInstance().getUid()+"", "", pai_publish_et_input.getText().toString(), 1, "", ResourceUtils.getString(R.string.pai_name), img, pai_type, isfailed, edited_db_id, 0, tv_address.getText().toString(), longitude, latitude, longClickPublish , fromInfoEdit);
        for (String str_img : MyApplication.getmSeletedImg()) {
            if(str_img.startsWith("file://")) {
                str_img = str_img.replace("file://" , "");
            }
            PublishDbService.insertPublishImage( str_img, rowId);
        }
        MyApplication.getBus().post(new DraftChangedEvent());
    }

    private void deleteDraftById(long id) {
        PublishDbService.deleteDraftImages(id);
        PublishDbService.deleteDraft(id);
    }

    private void deletePublishById(long id) {
        PublishDbService.deleteDraftImages(id);
        PublishDbService.updatePublishState(1, id);//1代表发送中的状态
    }

    /**
     * Bus handler: the event's draft flag chooses between removing a draft with its images and
     * resetting a publish row through deletePublishById.
     */
    public void onEvent(PaiSaveEvent event) {
        if (event.isDraft()) {
            deleteDraftById(event.getId());
        } else {
            deletePublishById(event.getId());
        }
    }

    /**
     * The "delete:" item sends a DEL key-down to the field, so it erases like a keyboard
     * backspace. Any other item is inserted as its name with an ImageSpan drawn as a square the
     * size of the text; getSelectionStart can be -1, which Math.max clamps to 0. The insertion
     * runs the watcher like typed text.
     */
    public void onEvent(EmojiSelectEvent event) {
        EmojiItem item = event.getEmojiList().get(event.getPosition());
        if (item.getName().equals("delete:")) {
            pai_publish_et_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        SpannableString emoji = new SpannableString(item.getName());
        Drawable drawable = ContextCompat.getDrawable(this, item.getResId());
        drawable.setBounds(0, 0, (int) pai_publish_et_input.getTextSize(), (int) pai_publish_et_input.getTextSize());
        emoji.setSpan(new ImageSpan(drawable), 0, emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pai_publish_et_input.getText().insert(Math.max(0, pai_publish_et_input.getSelectionStart()), emoji);
    }

    /**
     * Adds the topic once and appends "#name#" only when the marker is absent, for example "hi"
     * with topic cat becomes "hi#cat#". The flag is set before setText because setText runs the
     * watcher at once.
     */
    private void selectTopic(TopicEntity.DataEntity dataEntity) {
        String input = pai_publish_et_input.getText().toString();
        if (!selectedTopics.contains(dataEntity)) {
            selectedTopics.add(dataEntity);
            if (!pai_publish_et_input.getText().toString().contains("#" + dataEntity.getName() + "#")) {
                suppressTopicUpdate = true;
                pai_publish_et_input.setText(input + "#" + dataEntity.getName() + "#");
            }
        }
    }

    /**
     * Removes every occurrence of the marker, for example "a#cat#b#cat#" becomes "ab", then
     * re-matches the remaining text; the setText call runs the watcher again.
     */
    private void removeTopic(TopicEntity.DataEntity dataEntity) {
        String input = pai_publish_et_input.getText().toString();
        String sign = "#" + dataEntity.getName() + "#";
        while (input.contains(sign)) {
            int startPosition = input.indexOf(sign);
            LogUtil.log("start position:" + startPosition);
            input = input.substring(0, startPosition) + input.substring(startPosition + sign.length(), input.length());
        }
        selectedTopics.remove(dataEntity);
        pai_publish_et_input.setText(TopicMatcher.match(this, pai_publish_et_input, input).getSpannableString());
    }

    /**
     * Makes selectedTopics equal to the topics found in the text, comparing with
     * DataEntity.equals. New matches get their id from hotTopics and their chip selected; topics
     * no longer in the text are collected and removed after the loop, with their chips unselected
     * at their hotTopics index.
     */
    private void updateSelectedTopics(List<TopicEntity.DataEntity> dataEntities) {
        for (int i = 0; i < dataEntities.size(); i++) {
            TopicEntity.DataEntity dataEntity = dataEntities.get(i);
            if (!selectedTopics.contains(dataEntity)) {
                dataEntity.setId(resolveTopicId(dataEntity));
                selectedTopics.add(dataEntity);
            }
        }
        List<TopicEntity.DataEntity> toRemove = new ArrayList<TopicEntity.DataEntity>();
        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicEntity.DataEntity dataEntity = selectedTopics.get(i);
            if (!dataEntities.contains(dataEntity)) {
                toRemove.add(dataEntity);
                int realPosition = hotTopics.indexOf(dataEntity);
                topicView.setTopicSelected(realPosition, false);
            }
            LogUtil.log("mselected:" + dataEntity.toString());
        }
        selectedTopics.removeAll(toRemove);
    }

    /**
     * Returns the id of the matching hot topic and selects its chip, or 0 for a topic that is not
     * in the hot list; for example, a match at index 2 with id 17 returns 17 and selects chip 2.
     */
    private int resolveTopicId(TopicEntity.DataEntity dataEntity) {
        if (hotTopics == null) {
            hotTopics = new ArrayList<TopicEntity.DataEntity>();
        }
        int topicId = 0;
        if (hotTopics.contains(dataEntity)) {
            int index = hotTopics.indexOf(dataEntity);
            topicId = hotTopics.get(index).getId();
            topicView.setTopicSelected(index, true);
        }
        return topicId;
    }

    private TextWatcher topicTextWatcher = new TextWatcher() {
        // Matches from the previous change; null until the first change.
        private List<TopicEntity.DataEntity> lastMatchedTopics;

        // The watcher removes itself first so its own setText and setSelection calls do not run it
        // again. The text is rewritten with fresh spans only when the matched set changed in size
        // or members, for example when a closing # turns "#cat" into "#cat#"; the first call only
        // records the matches. The caret goes to start+count, clamped to the length, so inserting
        // 2 characters at 5 puts it at 7.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.logDebug("onTextChanged", "start=>" + start + "==before==>" + before + "==count==>" + count);
            pai_publish_et_input.removeTextChangedListener(topicTextWatcher);

            PublishMatchTopicEntity entity = TopicMatcher.match(mContext, pai_publish_et_input, s + "");
            List<TopicEntity.DataEntity> matched = entity.getTopics();
            if (lastMatchedTopics == null) {
                lastMatchedTopics = matched;
            } else {
                if (!lastMatchedTopics.containsAll(matched) || lastMatchedTopics.size() != matched.size()) {
                    pai_publish_et_input.setText(entity.getSpannableString());
                }
                lastMatchedTopics = matched;
            }
            if (!suppressTopicUpdate)
                updateSelectedTopics(matched);
            else
                suppressTopicUpdate = false;
            LogUtil.log("start+count:" + (start + count));
            LogUtil.log("length:" + pai_publish_et_input.getText().length());
            if (start + count > pai_publish_et_input.getText().length()) {
                pai_publish_et_input.setSelection(pai_publish_et_input.length());
            } else {
                pai_publish_et_input.setSelection(start + count);
            }
            pai_publish_et_input.addTextChangedListener(topicTextWatcher);
            // Same empty-post rule as onResume, applied after each edit so the button follows the
            // text.
            if (StringUtil.isEmpty(pai_publish_et_input.getText().toString()) && MyApplication.getmSeletedImg() != null && MyApplication.getmSeletedImg().isEmpty() && StringUtil.isEmpty(videoPath)) {
                btn_publish.setEnabled(false);
                btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                btn_publish.setEnabled(true);
                btn_publish.setTextColor(ContextCompat.getColor(mContext, R.color.color_pai_post_tint));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable e) {
        }
    };
    private boolean videoSaved = false;//判断这个小视频是不是已经保存, 已保存就不显示保存按钮了
    /**
     * String id of the publish row being edited, from the intent or a draft's pid.
     */
    public String editItemDB_id = "";
    /**
     * Empty until the intent supplies a finished video or compression ends; the compression
     * callback writes it on a worker thread before sending message 1011.
     */
    private String videoPath = "";
    private String originVideoPath = "";

    /**
     * 压缩原视频
     */
    private void compressVideo(String path) {
        // The Snackbar duration of Integer.MAX_VALUE keeps it up until the completion callback
        // dismisses it.
        final Snackbar snackbar = Snackbar.make(ll_root, "视频正在处理...", Integer.MAX_VALUE);
        snackbar.show();
        final String originPath = path;
        new Thread() {
            @Override
            public void run() {
                final File file = new File(originPath);
                if (!file.exists()) {
                    LogUtil.log("没有找到原视频文件");
                    return;
                }
                String path = file.getPath();
                LogUtil.log("video origin path:" + path);
                // The output sits beside the original, for example /v/clip.mp4 gives
                // /v/clipcomp.mp4.
                String output = path.replace(".mp4", "comp.mp4");
                final File compressedFile = new File(output);
                LogUtil.log("compress path:" + output);
                // The String overload only logs each message; the int overload receives the result
                // code and chooses which file becomes videoPath.
                final org.ffmpeg.android.b.a done = new org.ffmpeg.android.b.a() {
                    @Override
                    public void a(String message) {
                        LogUtil.logVerbose("shellout", "shellout:" + message);
                    }

                    @Override
                    public void a(int rc) {
                        if (rc == 0) file.delete();
                        // With rc 0 the original is deleted and /v/clipcomp.mp4 is used; with any
                        // other code the original /v/clip.mp4 is kept and used.
                        videoPath = (rc == 0 ? compressedFile : file).getPath();
                        // The Snackbar is dismissed through ll_root.post because this callback
                        // runs off the main thread.
                        ll_root.post(new Runnable() {
                            @Override
                            public void run() {
                                snackbar.dismiss();
                            }
                        });
                        // Sending 1011 moves the remaining work to the main thread: playback
                        // starts and publish is enabled.
                        uiHandler.sendEmptyMessage(1011);
                    }
                };
                try {
                    // The app's data directory is passed as the working folder.
                    File workFolder = new File(getApplicationInfo().dataDir);
                    org.ffmpeg.android.a mFFmpeg = new org.ffmpeg.android.a(PaiPublishActivity.this,
                            workFolder);
                    mFFmpeg.a(file.getCanonicalPath(), compressedFile.getCanonicalPath(), done);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The compressor did not run: the original is kept, as when compressing fails.
                    done.a(1);
                }
            }
        }.start();
    }
}
