/*
 * refresh gets a location fix through LocationHelper, stores it as strings, and then has load
 * fetch page 1 from NearbyApi with the three filter indexes. Scrolling to the last row asks for
 * the page after the last one loaded, but only while hasMore is set and no load is running. Filter
 * dialogs follow one another and write into filter[]; the list reloads after the third. The
 * adapter builds its rows in code and reads the shared users list directly, so every change to
 * that list is followed by notifyDataSetChanged.
 */
package com.galsato.forum.activity.Chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.LocationClient;
import com.galsato.forum.R;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.api.NearbyApi;
import com.galsato.forum.base.BaseActivity;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.BaiduEntity;
import com.galsato.forum.entity.chat.NearbyEntity;
import com.galsato.forum.util.LocationHelper;
import com.galsato.forum.util.PermissionUtil;
import com.galsato.forum.util.ResourceUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The people near my location (its own fix), 20 a page: pull to refresh, the next page at the
 * end of the list; rl_select picks the gender, age and online filters; an item opens the
 * person's home.
 */
public class NearbyActivity extends BaseActivity {
    /**
     * Each row is the list of options for one step of chooseFilter. The index picked in a row is
     * stored in filter[step] and sent to the server as it is.
     */
    private static final String[][] FILTERS = {{"不限性别", "男", "女"}, {"不限年龄", "18-25岁", "26-35岁", "35岁以上"}, {"不限", "在线"}};
    /**
     * A response with fewer rows than this means the list has reached its end.
     */
    private static final int PAGE_SIZE = 20;

    Toolbar tool_bar;
    RelativeLayout rl_finish;
    RelativeLayout rl_select;
    RecyclerView recyclerView;
    SwipeRefreshLayout swiperefreshlayout;

    private NearbyApi<NearbyEntity> nearbyApi = new NearbyApi<>();
    private List<NearbyEntity.DataEntity> users = new ArrayList<>();
    /**
     * One chosen index per FILTERS row. All start at 0, so the first dialog preselects the first
     * option of each row.
     */
    private int[] filter = new int[3];
    /**
     * Set only after a fix succeeds in refresh. No load can start before that: the first load
     * comes from refresh, and the scroll listener needs hasMore, which starts false.
     */
    private String longitude;
    private String latitude;
    /**
     * The last page loaded successfully. load takes the page it fetches as a parameter and copies
     * it here only on success, so a failed request leaves it unchanged.
     */
    private int page = 1;
    /**
     * True from the start of load until onAfter. It stops onScrolled, which fires many times
     * during one gesture, from starting overlapping loads.
     */
    private boolean loading;
    private boolean hasMore;
    /**
     * Replaced on each refresh; kept here so onDestroy can stop the latest one.
     */
    private LocationClient locationClient;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby);
        ButterKnife.bind(this);
        setSlidrCanBack();
        tool_bar.setContentInsetsAbsolute(0, 0);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFilter(0);
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NearbyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last row is visible. Example: with 20 users and last visible
                // position 19, it calls load(page + 1).
                if (hasMore && !loading && layoutManager.findLastVisibleItemPosition() >= users.size() - 1) {
                    load(page + 1);
                }
            }
        });
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The first load goes through refresh, so the permission check and the location fix come
        // before any request.
        refresh();
    }

    /** One filter after the other (gender, age, online); the list reloads after the last. */
    private void chooseFilter(final int step) {
        // step reaches 3 only after the online dialog. Dismissing a dialog without picking never
        // gets here: choices made so far are kept but apply only at the next refresh.
        if (step == FILTERS.length) {
            refresh();
            return;
        }
        // The dialog preselects the current choice for this step. Picking an option stores it,
        // closes the dialog and opens the next step.
        new AlertDialog.Builder(this).setTitle("筛选").setSingleChoiceItems(FILTERS[step], filter[step], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filter[step] = which;
                dialog.dismiss();
                chooseFilter(step + 1);
            }
        }).show();
    }

    private void refresh() {
        // Without location permission, refresh stops the spinner and loads nothing. A later grant
        // reported to onRequestPermissionsResult with request code 124 calls refresh again.
        if (!PermissionUtil.checkLocationPermission(this)) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        swiperefreshlayout.setRefreshing(true);
        // A new client on each refresh. The earlier client reference is overwritten.
        locationClient = new LocationClient(this);
        new LocationHelper().startLocation(locationClient, new LocationHelper.LocationListener() {
            @Override
            public void response(BaiduEntity entity) {
                // Stopped at the first response, so each refresh uses a single fix.
                locationClient.stop();
                // A null longitude, or Double.MIN_VALUE, counts as no fix: the spinner stops, a
                // hint toast is shown and the list is left as it was.
                if (entity.getLongitude() == null || entity.getLongitude() == Double.MIN_VALUE) {
                    swiperefreshlayout.setRefreshing(false);
                    Toast.makeText(NearbyActivity.this, "请检查是否开启GPS或Wifi", Toast.LENGTH_SHORT).show();
                    return;
                }
                longitude = entity.getLongitude().toString();
                latitude = entity.getLatitude().toString();
                // Page 1 makes load clear the old rows before adding the new ones.
                load(1);
            }
        });
    }

    private void load(final int page) {
        // Set before the request so scrolling cannot start a second one while it runs.
        loading = true;
        nearbyApi.getNearby(longitude, latitude, filter[0], filter[1], filter[2], page, "NearbyActivity", new ResponseCallback<NearbyEntity>() {
            @Override
            public void onResponse(NearbyEntity response) {
                // A non-zero ret shows the server's text. users, page and hasMore keep their
                // values.
                if (response.getRet() != 0) {
                    Toast.makeText(NearbyActivity.this, "" + response.getText(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // This page is the parameter, not the field. Only a page-1 result replaces the
                // list; later pages append.
                if (page == 1) {
                    users.clear();
                }
                users.addAll(response.getData());
                // The field moves only on success, so the next scroll asks for the page after this
                // one.
                NearbyActivity.this.page = page;
                // Example: 20 rows gives hasMore = true; 7 rows gives false, and scrolling stops
                // loading.
                hasMore = response.getData().size() >= PAGE_SIZE;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure only shows a toast. The list and paging state stay as they
                // were.
                Toast.makeText(NearbyActivity.this, "网络开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter() {
                loading = false;
                if (swiperefreshlayout != null) {
                    swiperefreshlayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 124 is handled. A grant retries refresh; a denial closes the screen
        // and shows a toast.
        if (requestCode == 124) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refresh();
            } else {
                finish();
                Toast.makeText(this, "没有权限无法进行操作哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        PageStatistics.onPageDestroy("NearbyActivity");
        // Stops a location request that may still be running when the screen closes.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    /** A row: avatar, then the name over the distance and signature. */
    private class NearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Child 0 is the avatar and child 1 the text. onBindViewHolder finds both views by
            // these indexes, so their order must not change.
            LinearLayout row = new LinearLayout(NearbyActivity.this);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(R.color.white);
            // 12dp padding and a 48dp square avatar, converted to pixels for this device.
            int padding = ResourceUtils.dp2px(NearbyActivity.this, 12);
            row.setPadding(padding, padding, padding, padding);
            int size = ResourceUtils.dp2px(NearbyActivity.this, 48);
            row.addView(new SimpleDraweeView(NearbyActivity.this), new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(NearbyActivity.this);
            text.setPadding(padding, 0, 0, 0);
            row.addView(text);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row. No view
            // references are cached in it.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NearbyEntity.DataEntity user = users.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ((SimpleDraweeView) row.getChildAt(0)).setImageURI(Uri.parse("" + user.getUser_icon()));
            ((TextView) row.getChildAt(1)).setText(user.getUser_name() + "  Lv" + user.getLv() + "\n" + user.getDistance() + "  " + user.getSign());
            // The listener is set again on every bind because rows are recycled. It captures the
            // user for this position.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is passed to PersonHomeActivity as a String extra named "uid".
                    startActivity(new Intent(NearbyActivity.this, PersonHomeActivity.class).putExtra("uid", user.getUser_id() + ""));
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
