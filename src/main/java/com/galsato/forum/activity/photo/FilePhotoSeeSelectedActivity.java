/*
 * Shows a full-screen, swipeable preview of the photos in one picker folder and lets the user
 * toggle each photo's selection. The selection arrives as a "selectimage" list, is edited in a
 * private copy and goes back to the caller whole in onBackPressed. The caller's folder ("dirpath")
 * and the list from MyApplication decide each page's path through filePath. showPage keeps the
 * "n/total" counter and the check mark in step with the shown page, both on swipes and after each
 * toggle.
 */
package com.galsato.forum.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.photo.adapter.PhotoPagerAdapter;
import com.galsato.forum.activity.photo.photodraweeview.MultiTouchViewPager;
import com.galsato.forum.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's folder page by page from "position" (paths in MyApplication.getImagPathInPhone(),
 * folder "dirpath"); the mark selects or unselects the photo shown. Leaving returns RESULT_OK with
 * the selection in "selectimage".
 */
public class FilePhotoSeeSelectedActivity extends BaseActivity {
    private List<String> paths;
    private String dirPath;
    private ArrayList<String> selected;
    private MultiTouchViewPager viewpager;
    private TextView tv_select;
    private ImageView imv_photo_select;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_file_photo_see_selected);
        viewpager = (MultiTouchViewPager) findViewById(R.id.viewpager);
        tv_select = (TextView) findViewById(R.id.tv_select);
        imv_photo_select = (ImageView) findViewById(R.id.imv_photo_select);
        paths = MyApplication.getInstance().getImagPathInPhone();
        dirPath = getIntent().getStringExtra("dirpath");
        // Copies the list so toggles change only this page's state until onBackPressed hands it
        // back.
        selected = new ArrayList<>((List<String>) getIntent().getSerializableExtra("selectimage"));
        int position = getIntent().getIntExtra("position", 0);
        viewpager.setAdapter(new PhotoPagerAdapter(this, this, paths, dirPath));
        viewpager.setCurrentItem(position);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The page listener is added after setCurrentItem, so it never fires for the starting
        // page; without this call the counter and mark would stay empty until the first swipe.
        showPage(position);
        findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imv_photo_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a selected photo is removed even at the limit, while an unselected one
                // is added only below PhotoActivity.MAX_SELECT (9). At 9 selections a tenth tap
                // shows a toast and changes nothing.
                String path = filePath(viewpager.getCurrentItem());
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= PhotoActivity.MAX_SELECT) {
                    Toast.makeText(FilePhotoSeeSelectedActivity.this, "已达到最高选择数量", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Redraws the mark, because the page itself did not change and no page callback
                // follows.
                showPage(viewpager.getCurrentItem());
            }
        });
    }

    /** The photo's path as the picker keeps it selected. */
    private String filePath(int position) {
        return "allimgs".equals(dirPath) ? "file://" + paths.get(position) : "file://" + dirPath + "/" + paths.get(position);
    }

    private void showPage(int position) {
        // Page numbers are 1-based: position 0 of 12 photos reads "1/12".
        tv_select.setText((position + 1) + "/" + paths.size());
        imv_photo_select.setImageResource(selected.contains(filePath(position)) ? R.mipmap.pictures_selected : R.mipmap.picture_unselected);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK on every exit, even when nothing changed, so the caller always gets
        // the full list back.
        setResult(RESULT_OK, new Intent().putExtra("selectimage", selected));
        finish();
    }
}
