package com.galsato.forum.wedgit.YcNineImageLayout;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galsato.forum.entity.pai.PaiRecommendEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

/**
 * Up to nine images of a pai post in a grid: one image alone at two thirds of the width, four in
 * two columns, otherwise three columns. An ad shows its first image over the full width. While
 * lazy is true the cells are laid out but no image is loaded (the list binds again when idle).
 * The post is kept as the view's tag.
 */
public class YcNineGridView extends ViewGroup {
    private int spacing;
    private boolean isAd;

    public YcNineGridView(Context context) {
        this(context, null);
    }

    public YcNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void bindData(PaiRecommendEntity.DataEntity.ListEntity entity, boolean lazy, int is_ad) {
        setTag(entity);
        // A post with no image list is treated as empty and the grid is hidden.
        List<String> images = entity.getImages() == null ? Collections.<String>emptyList() : entity.getImages();
        isAd = is_ad == 1;
        // Ads show at most one image, posts at most nine.
        int count = Math.min(isAd ? 1 : 9, images.size());
        // Cells are reused between binds; only the difference is added or removed.
        while (getChildCount() < count) {
            addView(new SimpleDraweeView(getContext()));
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            SimpleDraweeView cell = (SimpleDraweeView) getChildAt(i);
            String url = images.get(i);
            // The URL tag skips reloading an image already in the cell. A lazy bind leaves the tag
            // unchanged, so the next full bind loads the image.
            if (!lazy && !url.equals(cell.getTag())) {
                cell.setImageURI(Uri.parse(url));
                cell.setTag(url);
            }
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public void setData(PaiRecommendEntity.DataEntity.ListEntity entity, boolean lazy, int is_ad) {
        bindData(entity, lazy, is_ad);
    }

    private int columns() {
        int count = getChildCount();
        // One image alone, four as 2x2, any other count in rows of three.
        return count == 1 ? 1 : count == 4 ? 2 : 3;
    }

    private int cellWidth(int width) {
        if (getChildCount() == 1) {
            return isAd ? width : width * 2 / 3;
        }
        // Also used for four images, so the 2x2 grid takes about two thirds of the width: width
        // 300 and spacing 3 give cells of 98.
        return (width - 2 * spacing) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cellW = cellWidth(width);
        // A single ad image is half as tall as it is wide; all other cells are square.
        int cellH = count == 1 && isAd ? width / 2 : cellW;
        // Rounds up: five images in three columns need two rows, 2 * 98 + 3 = 199 px high.
        int rows = (count + columns() - 1) / columns();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
        // With no images the height is 0.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cellH + (rows - 1) * spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % columns) * (getChildAt(i).getMeasuredWidth() + spacing);
            int top = (i / columns) * (getChildAt(i).getMeasuredHeight() + spacing);
            getChildAt(i).layout(left, top, left + getChildAt(i).getMeasuredWidth(), top + getChildAt(i).getMeasuredHeight());
        }
    }
}
