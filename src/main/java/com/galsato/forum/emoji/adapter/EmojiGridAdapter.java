/*
 * Hands a grid one square ImageView per emoji item, reusing recycled views and setting size,
 * padding and scaling only when a view is first built.
 */
package com.galsato.forum.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsato.forum.emoji.entity.EmojiItem;

import java.util.List;

/**
 * The emoji images of a 7-column grid, square cells sized from the screen width.
 */
public class EmojiGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<EmojiItem> emojis;
    private final int cellSize;

    public EmojiGridAdapter(Context context, List<EmojiItem> emojis, int screenWidth) {
        this.context = context;
        this.emojis = emojis;
        // Integer division drops the remainder; for example, a width of 1080 gives 154-pixel
        // cells, with 2 pixels left over across the row.
        this.cellSize = screenWidth / 7;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so with no positions the grid has nothing to ask getItem or
        // getView for.
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public EmojiItem getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            // Padding is a fifth of the cell on each side; for example, a 154-pixel cell gets 30
            // pixels, which leaves 94 for the image.
            int padding = cellSize / 5;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(getItem(position).getResId());
        return imageView;
    }
}
