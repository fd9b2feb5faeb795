/*
 * Builds a feed screen with a collapsible header (banner ads, shortcut blocks, recommended topics,
 * hot bars) above a two-tab pager of post lists. initView binds listeners, sizes the header,
 * creates the pager and requests page 1 through loadRecommend. The response fills each header
 * section, and each section hides itself when its list is empty. The header height is then
 * recomputed from the sections still visible. Pull-to-refresh resets the paging fields and
 * reloads, while touch listeners on horizontally scrolling children turn refresh off during drags.
 * The publish button leads either to login, to text or photo publishing, or to a
 * permission-checked video flow; bus registration in setListeners is undone in onDestroy.
 */
package com.galsato.forum.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galsato.forum.MainTabActivity;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.api.EntityLoader;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.Pai.PaiFriendActivity;
import com.galsato.forum.activity.Pai.PaiFriendMeetActivity;
import com.galsato.forum.activity.Chat.RadarActivity;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.activity.Pai.PaiSubscribeActivity;
import com.galsato.forum.activity.Pai.PaiTopicActivity;
import com.galsato.forum.activity.Pai.Pai_WeekorMonthHotWithChooseActivity;
import com.galsato.forum.activity.Pai.TempVideoActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.base.BaseFragment;
import com.galsato.forum.event.LoginStateEvent;
import com.galsato.forum.event.LogoutEvent;
import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.galsato.forum.fragment.adapter.TopAdAdapter;
import com.galsato.forum.fragment.adapter.HotBarAdapter;
import com.galsato.forum.fragment.adapter.TopicAdapter;
import com.galsato.forum.fragment.pai.adapter.PaiPagerAdapter;
import com.galsato.forum.service.PublishDbService;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.UserConfig;
import com.galsato.forum.util.StringUtil;
import com.galsato.forum.video.RecordVideoActivity;
import com.galsato.forum.wedgit.CircleIndicator;
import com.galsato.forum.wedgit.CyclePaiViewPager;
import com.galsato.forum.wedgit.DoubleTapTextView;
import com.galsato.forum.wedgit.PagerSlidingTabStrip;
import com.galsato.forum.wedgit.PaiViewPager;
import com.galsato.forum.wedgit.TipDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.ScrollableLayout;

/**
 * context and statusLayout are not declared here and are inherited from BaseFragment; initView is
 * the override that runs all setup.
 */
public class PaiFragment extends BaseFragment {

    /**
     * Created on the first non-empty ad list and reused by later loads, which only replace its
     * data.
     */
    TopAdAdapter topAdAdapter;
    @BindView(R.id.paifragment_tool_bar)
    Toolbar paifragment_tool_bar;
    @BindView(R.id.tv_pai)
    DoubleTapTextView tvPai;
    @BindView(R.id.sdv_icon)
    SimpleDraweeView sdv_icon_pai;
    @BindView(R.id.sdv_pai)
    SimpleDraweeView imv_pai;
    @BindView(R.id.rv_topic)
    RecyclerView rvTopic;
    @BindView(R.id.rv_hot)
    RecyclerView rvHot;
    @BindView(R.id.sc_container)
    ScrollableLayout slRoot;
    @BindView(R.id.vp_container)
    PaiViewPager viewPager;
    @BindView(R.id.tv_indicator)
    PagerSlidingTabStrip tabLayout;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    @BindView(R.id.srl_content)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_header_container)
    LinearLayout llHeaderContainer;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.tab_hold)
    View tabHold;
    @BindView(R.id.item_top_ad)
    CyclePaiViewPager cycleViewPager;
    @BindView(R.id.ll_block)
    LinearLayout llBlock;
    @BindView(R.id.ll_recommend_topic)
    LinearLayout llRecommendTopic;
    @BindView(R.id.ll_recommend_hot)
    LinearLayout llRecommendHot;
    @BindView(R.id.rl_ad)
    RelativeLayout rlAd;
    @BindView(R.id.divider_block)
    View dividerBlock;
    @BindView(R.id.divider_recommend)
    View dividerRecommend;
    @BindView(R.id.divider_tab)
    View dividerTab;
    @BindView(R.id.rl_recommend_topic_top)
    RelativeLayout rlRecommendTopicTop;
    @BindView(R.id.rl_day_hot_top)
    RelativeLayout rlDayHotTop;
    @BindView(R.id.rl_block_friend)
    RelativeLayout rlBlockFriend;
    @BindView(R.id.rl_block_nearby)
    RelativeLayout rlBlockNearby;
    @BindView(R.id.rl_block_talent)
    RelativeLayout rlBlockTalent;
    @BindView(R.id.rl_block_topic)
    RelativeLayout rlBlockTopic;
    @BindView(R.id.rl_block_meet)
    RelativeLayout rl_block_meet;
    /**
     * Visible until UserConfig records the friend block as read; setupBlocks decides this and the
     * friend block click clears it.
     */
    @BindView(R.id.pai_imv_red_point)
    ImageView imvRedPoint;
    private TopicAdapter topicAdapter;
    private HotBarAdapter hotAdapter;
    private PaiPagerAdapter pagerAdapter;
    /**
     * Filled once by initTabTitles and handed to PaiPagerAdapter, so the pager has two pages and
     * positions 0 and 1 are the only ones the reload and scroll helpers address.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Must exist before loadRecommend runs, which is why initView assigns it before the first
     * load.
     */
    private EntityLoader<PaiRecommendEntity> recommendHolder;
    /**
     * Starts at 1 and is only ever reset to 1 here; handleRecommend fills the header only for page
     * 1.
     */
    private int page = 1;
    private int pageFlag = 0;
    /**
     * Every one of these must be granted before either video screen opens.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission
            .RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pai;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(getActivity());
        // setListeners runs before the other setup steps, so the bus registration and click
        // handlers are in place before any data arrives.
        setListeners();
        updateUserIcon();
        recommendHolder = new EntityLoader<>();
        if (statusLayout != null) {
            // Offsets the loading and failure views by 50 dp, converted to pixels by
            // ResourceUtils.dp2px, before the loading view is shown.
            statusLayout.setPaddingTop(ResourceUtils.dp2px(context, 50.0F));
            statusLayout.showLoading(false);
        }
        // Sizes the header from the default visibilities first; handleRecommend resizes it again
        // once page 1 decides which sections stay visible.
        setupScrollDelegate();
        setupSwipeRefresh();
        setupAdBanner();
        setupBlocks();
        setupTopicRecycler();
        setupHotRecycler();
        // initTabTitles must come before setupViewPager because the adapter is built with the
        // filled title list.
        initTabTitles();
        setupViewPager();
        // Uses the field values, which are page 1 and flag 0 at this point.
        loadRecommend(page, pageFlag);
    }


    /**
     * The bus registration here is what lets onEventMainThread receive LogoutEvent; onDestroy
     * undoes it.
     */
    private void setListeners() {
        MyApplication.getBus().register(this);
        // Zero insets let the toolbar's custom children reach its left and right edges.
        paifragment_tool_bar.setContentInsetsAbsolute(0, 0);
        // A logged-in tap offers two choices in a TipDialog, and a logged-out tap goes straight to
        // the login screen.
        imv_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    final TipDialog dialog = new TipDialog(context);
                    // The first listener starts the permission-checked video flow and the second
                    // opens the publish screen; each dismisses the dialog after starting its
                    // screen.
                    dialog.setup("小视频", "从手机相册选择", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRecordVideo();
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PaiPublishActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        tvPai.setText(R.string.pai_name);
        // A double tap on the title scrolls whichever tab page is showing back to its top.
        tvPai.setOnDoubleTapListener(new DoubleTapTextView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                scrollCurrentPageToTop();
            }
        });

        // Returning true consumes the long click, so the release does not also fire the click.
        imv_pai.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-press publishes text directly: the extras ask PaiPublishActivity for text
                // mode and tell it not to open the photo picker first.
                if (MyApplication.getInstance().isLogin()) {
                    //加入参数
                    Intent intent = new Intent(context, PaiPublishActivity.class);
                    intent.putExtra("long_click_publish_text", true);
                    intent.putExtra("need_start_photo_select_activity", false);
                    LogUtil.debug("onLongClick_Pai", "longClick pai publish text...");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        //设置侧滑
        sdv_icon_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).openDrawer();
            }
        });
    }


    /**
     * Called from initView and onResume, so a login or logout on another screen shows on return.
     */
    private void updateUserIcon() {
        if (MyApplication.getInstance().isLogin()) {
            if (sdv_icon_pai == null) {
                LogUtil.debug("PaiFragment_setIcon", "setIcon is null");
            } else {
                LogUtil.debug("PaiFragment_setIcon", "setIcon not null");
                try {
                    // The "" + prefix turns a null face URL into the text "null" instead of
                    // passing null to Uri.parse; any exception, such as a null user entity, is
                    // caught and leaves the old image.
                    sdv_icon_pai.setImageURI(Uri.parse("" + MyApplication.getInstance().getUserDataEntity().getFaceurl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (sdv_icon_pai != null)
                sdv_icon_pai.setImageURI(Uri.parse("res:///" + R.mipmap.icon_default_avatar));
        }
    }

    /**
     * ScrollableLayout asks the delegate whether the inner content can still scroll before it
     * moves the header.
     */
    private void setupScrollDelegate() {
        updateHeaderHeight();
        slRoot.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // The direction argument is ignored; pagerAdapter is assigned later by
                // setupViewPager and is read only when the layout invokes this callback.
                return pagerAdapter.canScrollUp(viewPager.getCurrentItem());
            }
        });
    }

    private void setupSwipeRefresh() {
        if (swipeRefreshLayout == null && statusLayout != null) {
            statusLayout.showLoading(false);
        }
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color
                .holo_green_light, android.R.color.holo_orange_light, android.R.color
                .holo_red_light);
        // A refresh resets paging to page 1 and flag 0, reloads the header and posts a
        // LoginStateEvent on the application bus.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                pageFlag = 0;
                loadRecommend(page, pageFlag);
                MyApplication.getBus().post(new LoginStateEvent());
            }
        });
    }

    private void setupAdBanner() {
        // Banner height follows screen width at a fixed ratio; for a 1080 px wide screen 1080 /
        // 3.3023 is about 327.04, truncated to 327 px.
        rlAd.getLayoutParams().height = (int) (AppConfig.screenWidth / 3.3023);
        // The pager gets the same height as its container so the banner fills it exactly.
        cycleViewPager.getLayoutParams().height = (int) (AppConfig.screenWidth / 3.3023);
        // Keeps horizontal banner swipes from starting a pull-to-refresh.
        attachRefreshTouchListener(cycleViewPager);
    }

    private void setupBlocks() {
        // A server setting of 1 hides the whole shortcut row; any other value shows it.
        if (MyApplication.getInstance().getBaseSettingEntity().getIs_need_hide() == 1) {
            llBlock.setVisibility(View.GONE);
        } else {
            llBlock.setVisibility(View.VISIBLE);
        }

        // Captured once; the listeners below test this snapshot, so until setup runs again each
        // friend block click stores true and hides the dot again.
        final boolean redPointRead = UserConfig.getInstance().isPaiFriendRedPointRead();
        if (!redPointRead) {
            imvRedPoint.setVisibility(View.VISIBLE);
        } else {
            imvRedPoint.setVisibility(View.GONE);
        }
        // Three cases: 0 shows the native friend and meet screens; any other value with an empty
        // custom URL hides both blocks; otherwise the friend block opens the custom URL in a web
        // view and the meet block is hidden.
        if (MyApplication.getInstance().getBaseSettingEntity().getOpen_custom_meet() == 0) {
            rlBlockFriend.setVisibility(View.VISIBLE);
            rlBlockFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!redPointRead) {
                        UserConfig.getInstance().setPaiFriendRedPointRead(true);
                        imvRedPoint.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent(context, PaiFriendActivity.class);
                    // Tells PaiFriendActivity it was opened from this fragment.
                    intent.putExtra("IsFromPaiFragment", true);
                    startActivity(intent);
                }
            });
            rl_block_meet.setVisibility(View.VISIBLE);
            rl_block_meet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PaiFriendMeetActivity.class);
                    startActivity(intent);
                }
            });
        } else if (StringUtil.isEmpty(MyApplication.getInstance().getBaseSettingEntity().getCustom_meet_url())) {
            rlBlockFriend.setVisibility(View.GONE);
            rl_block_meet.setVisibility(View.GONE);
        } else {
            rl_block_meet.setVisibility(View.GONE);
            rlBlockFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!redPointRead) {
                        UserConfig.getInstance().setPaiFriendRedPointRead(true);
                        imvRedPoint.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent(context, WebviewActivity.class);
                    // The URL is read again from the settings at click time, not when setupBlocks
                    // ran.
                    intent.putExtra("url", MyApplication.getInstance().getBaseSettingEntity().getCustom_meet_url());
                    startActivity(intent);
                }
            });
            rl_block_meet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PaiFriendMeetActivity.class);
                    startActivity(intent);
                }
            });
        }
        rlBlockTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PaiTopicActivity.class);
                startActivity(intent);
            }
        });
        rlBlockNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nearby radar requires login; logged-out users are sent to login instead.
                if (MyApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(context, RadarActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        rlBlockTalent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PaiSubscribeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupTopicRecycler() {
        rlRecommendTopicTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PaiTopicActivity.class);
                startActivity(intent);
            }
        });
        // Same touch guard as the banner, so horizontal swipes in the topic list do not trigger
        // refresh.
        attachRefreshTouchListener(rvTopic);
    }

    private void setupHotRecycler() {
        rlDayHotTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Pai_WeekorMonthHotWithChooseActivity.class);
                startActivity(intent);
            }
        });
        // Same touch guard for the horizontally scrolling hot list.
        attachRefreshTouchListener(rvHot);
    }

    private void initTabTitles() {
        // The order here fixes the tab order: the first title is page 0 and the second is page 1.
        tabTitles.add("最新动态");
        tabTitles.add("好友动态");
    }

    private void setupViewPager() {
        // Given the child fragment manager, so any fragments the adapter adds belong to this
        // fragment rather than to the activity.
        pagerAdapter = new PaiPagerAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is bound after the adapter is set so it can read the page titles.
        tabLayout.setViewPager(viewPager);
    }

    private void updateHeaderHeight() {
        // Replaces the layout params with FrameLayout params, so the container's parent must be a
        // FrameLayout; the width fills the parent and the height is the computed sum.
        llHeaderContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                this.computeHeaderHeight()));
    }


    /**
     * The parameters shadow the fields; the retry handlers read PaiFragment.this fields, so a
     * retry uses whatever page and flag hold at click time.
     */
    private void loadRecommend(int page, int pageFlag) {
        recommendHolder.load(page, pageFlag, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The response object is cast to PaiRecommendEntity before handling.
                handleRecommend((PaiRecommendEntity) response);
            }

            @Override
            public void onError(Request request, Exception exception) {
                super.onError(request, exception);
                // Stops the pull-to-refresh spinner whether the load was started by a swipe or by
                // initView.
                swipeRefreshLayout.setRefreshing(false);
                // A transport failure shows the failure view, and tapping it repeats the request.
                statusLayout.showFailed();
                statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRecommend(PaiFragment.this.page, PaiFragment.this.pageFlag);
                    }
                });
            }

            public void handleRecommend(PaiRecommendEntity recommendEntity) {
                super.onResponse(recommendEntity);
                swipeRefreshLayout.setRefreshing(false);
                // Only ret 0 counts as success; any other code shows the same failure view and
                // retry as a transport error.
                if (recommendEntity.getRet() == 0) {
                    // Here page is the loadRecommend parameter, not the field, so a load for any
                    // other page leaves the header untouched.
                    if (page == 1) {
                        List<PaiRecommendEntity.DataEntity.TopAdEntity> topAds = recommendEntity.getData().getTop_ad();
                        // A null list leaves its section as it was, while an empty list makes the
                        // show method hide it.
                        if (topAds != null) {
                            showTopAds(topAds);
                        }
                        List<PaiRecommendEntity.DataEntity.TopicsEntity> topics = recommendEntity.getData().getTopics();
                        if (topics != null) {
                            showTopics(topics, recommendEntity.getData().isClose_topics_cover());
                        }
                        List<PaiRecommendEntity.DataEntity.BarEntity> hots = recommendEntity.getData().getBar();
                        if (hots != null) {
                            showHotBars(hots);
                        }
                        // Must follow the show calls, because they change the visibilities that
                        // computeHeaderHeight sums.
                        updateHeaderHeight();
                        statusLayout.dismissLoadingView();
                    }
                } else {
                    statusLayout.showFailed();
                    statusLayout.setOnFailedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRecommend(PaiFragment.this.page, PaiFragment.this.pageFlag);
                        }
                    });
                }
            }
        });
    }

    /**
     * An empty list hides the banner block; otherwise the shared adapter gets the new list and the
     * banner restarts cycling.
     */
    private void showTopAds(List<PaiRecommendEntity.DataEntity.TopAdEntity> topAds) {
        if (topAds.size() == 0) {
            rlAd.setVisibility(View.GONE);
        } else {
            rlAd.setVisibility(View.VISIBLE);
            if (topAdAdapter == null) {
                topAdAdapter = new TopAdAdapter(context);
            }
            topAdAdapter.setData(topAds);
            cycleViewPager.setAdapter(topAdAdapter);
            cycleViewPager.setItemCount(topAds.size());
            indicator.setViewPager(cycleViewPager);
            // With several ads the pager uses type 1 and shows the dots; for example, 3 ads give
            // type 1 and a visible indicator. A single ad uses type 0 and hides the dots.
            if (topAds.size() > 1) {
                cycleViewPager.setPagerType(1);
                indicator.setVisibility(View.VISIBLE);
                indicator.setViewPager1(cycleViewPager);
            } else {
                cycleViewPager.setPagerType(0);
                indicator.setVisibility(View.GONE);
            }
            cycleViewPager.startCycle();
        }
    }

    /**
     * The adapter and horizontal layout manager are attached only on the first non-empty list;
     * later calls just swap the data and the cover flag.
     */
    private void showTopics(List<PaiRecommendEntity.DataEntity.TopicsEntity> topics, boolean close_topics_cover) {
        if (topics.size() == 0) {
            llRecommendTopic.setVisibility(View.GONE);
            dividerRecommend.setVisibility(View.GONE);
        } else {
            llRecommendTopic.setVisibility(View.VISIBLE);
            dividerRecommend.setVisibility(View.VISIBLE);
            if (topicAdapter == null) {
                topicAdapter = new TopicAdapter(context);
                rvTopic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvTopic.setAdapter(topicAdapter);
            }
            topicAdapter.setData(topics);
            topicAdapter.setCloseCover(close_topics_cover);
        }
    }

    /**
     * An empty list hides the hot section and the tab spacer, but the adapter is still created or
     * updated with the empty list.
     */
    private void showHotBars(List<PaiRecommendEntity.DataEntity.BarEntity> hots) {
        if (hots.size() == 0) {
            llRecommendHot.setVisibility(View.GONE);
            tabHold.setVisibility(View.GONE);
        } else {
            llRecommendHot.setVisibility(View.VISIBLE);
            tabHold.setVisibility(View.VISIBLE);
        }
        if (hotAdapter == null) {
            hotAdapter = new HotBarAdapter(context);
            rvHot.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvHot.setAdapter(hotAdapter);
        }
        hotAdapter.setData(hots);
    }


    /**
     * A move disables pull-to-refresh and an up or cancel enables it again, so a horizontal drag
     * never starts a refresh. Returning false leaves the event to the view's own handling.
     */
    private void attachRefreshTouchListener(ViewGroup view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (swipeRefreshLayout.isEnabled()) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Adds the layout-param heights, not measured heights, of each listed child that is VISIBLE;
     * GONE and INVISIBLE children add nothing. For example, with only a 327 px banner and a 120 px
     * tab strip visible, the result is 447.
     */
    private int computeHeaderHeight() {
        int headerHeight = 0;
        //确认child中所有view大小
        if (rlAd.getVisibility() == View.VISIBLE) {
            headerHeight += rlAd.getLayoutParams().height;
        }
        if (llBlock.getVisibility() == View.VISIBLE) {
            headerHeight += llBlock.getLayoutParams().height;
        }
        if (dividerBlock.getVisibility() == View.VISIBLE) {
            headerHeight += dividerBlock.getLayoutParams().height;
        }
        if (llRecommendTopic.getVisibility() == View.VISIBLE) {
            headerHeight += llRecommendTopic.getLayoutParams().height;
        }
        if (dividerRecommend.getVisibility() == View.VISIBLE) {
            headerHeight += dividerRecommend.getLayoutParams().height;
        }
        if (llRecommendHot.getVisibility() == View.VISIBLE) {
            headerHeight += llRecommendHot.getLayoutParams().height;
        }
        if (tabLayout.getVisibility() == View.VISIBLE) {
            headerHeight += tabLayout.getLayoutParams().height;
        }
        if (tabHold.getVisibility() == View.VISIBLE) {
            headerHeight += tabHold.getLayoutParams().height;
        }
        if (dividerTab.getVisibility() == View.VISIBLE) {
            headerHeight += dividerTab.getLayoutParams().height;
        }
        return headerHeight;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserIcon();
    }

    /**
     * Receives LogoutEvent from the bus registered in setListeners and resets the avatar to the
     * default resource, this time naming the package in the URI.
     */
    public void onEventMainThread(LogoutEvent event) {
        if (sdv_icon_pai != null) {
            String imgUri = "res://" + getActivity().getPackageName() + "/" + R.mipmap.icon_default_avatar;
            sdv_icon_pai.setImageURI(Uri.parse(imgUri));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
    }

    /**
     * Reused between calls and cleared at the start of each startRecordVideo, so earlier denials
     * do not build up.
     */
    private List<String> missingPermissions = new ArrayList<>();

    /**
     * On Android 6.0 and later only the permissions not yet granted are requested, with request
     * code 0, which onRequestPermissionsResult handles. Older versions grant at install, so the
     * video screen opens at once. If PublishDbService.getVideoDrafts() lists any entries the TempVideoActivity
     * screen opens instead of a new recording.
     */
    private void startRecordVideo() {
        missingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < this.requiredPermissions.length; i++) {
                int permission = ActivityCompat.checkSelfPermission(this.context, this.requiredPermissions[i]);

                // Only permissions not yet granted are collected; with all three granted the list
                // stays empty.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(this.requiredPermissions[i]);
                }
            }

            if (missingPermissions.size() == 0) {
                if (PublishDbService.getVideoDrafts().size() > 0) {
                    startActivity(new Intent(context, TempVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    startActivity(new Intent(context, RecordVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            } else {
                // The request is asynchronous; the screen opens later from
                // onRequestPermissionsResult, not from here.
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 0);
            }
        } else {
            if (PublishDbService.getVideoDrafts().size() > 0) {
                startActivity(new Intent(context, TempVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                startActivity(new Intent(context, RecordVideoActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Ends true only when every result is granted; for example, [GRANTED, DENIED] breaks
            // at index 1 with false. An empty result array, as when the request is interrupted,
            // also leaves it false and shows the toast.
            boolean verifyPermissions = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    verifyPermissions = true;
                } else {
                    verifyPermissions = false;
                    break;
                }
            }
            if (verifyPermissions) {
                // Same choice as startRecordVideo: pending video drafts open the draft screen,
                // otherwise the recorder opens, both sliding in from the bottom.
                if (PublishDbService.getVideoDrafts().size() > 0) {
                    startActivity(new Intent(context, TempVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                } else {
                    startActivity(new Intent(context, RecordVideoActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, 0);
                }
            } else {
                Toast.makeText(context, R.string.camera_author_failure, Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Does nothing before viewPager is bound; position 0 reloads page 0 and any other position
     * reloads page 1.
     */
    public void reloadCurrentPage() {
        if (viewPager != null)
            if (viewPager.getCurrentItem() == 0) {
                pagerAdapter.reload(0);
            } else {
                pagerAdapter.reload(1);
            }
    }

    /**
     * Reselecting this fragment's tab behaves like double-tapping the title.
     */
    public void onTabReselected() {
        scrollCurrentPageToTop();
    }

    /**
     * Uses the same position mapping as reloadCurrentPage: position 0 scrolls page 0 and any other
     * position scrolls page 1, and nothing happens while viewPager is null.
     */
    public void scrollCurrentPageToTop() {
        if (viewPager != null)
            if (viewPager.getCurrentItem() == 0) {
                pagerAdapter.scrollToTop(0);
            } else {
                pagerAdapter.scrollToTop(1);
            }
    }

}
