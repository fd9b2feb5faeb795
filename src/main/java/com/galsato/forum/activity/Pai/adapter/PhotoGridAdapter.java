/*
 * Backs the pai editor's photo grid with a list that the caller owns and passes in. setImages
 * rebuilds that list from a selection and appends the "add" sentinel cell while there are fewer
 * than 9 photos. A photo's delete mark removes its path from MyApplication's global selection and
 * rebuilds the grid from it. When that selection becomes empty, SelectionListener is told.
 */
package com.galsato.forum.activity.Pai.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galsato.forum.MyApplication;
import com.galsato.forum.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pai editor's photo grid over the editor's own list: the selected photos, then the "add"
 * cell while there are fewer than 9. A photo's delete mark removes it from the selection.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Called only from a delete tap that leaves the global selection empty.
     */
    public interface SelectionListener {
        void onSelectionCleared();
    }

    private Context context;
    /**
     * The caller's own list, not a copy. setImages changes it in place, so the caller sees the
     * same contents as the grid.
     */
    private List<String> images;
    private SelectionListener selectionListener;

    public PhotoGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** The grid shows these photos and, below 9, the add cell. */
    public void setImages(List<String> selected) {
        // The copy comes first because selected may be the very list held in images. Without it,
        // clear() would empty both lists, and the grid would end up with only "add".
        List<String> photos = new ArrayList<>(selected);
        images.clear();
        images.addAll(photos);
        // With 8 photos the grid has 9 cells, and "add" is last. With 9 or more photos there is no
        // add cell.
        if (images.size() < 9) {
            images.add("add");
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_adapter_item, parent, false);
        }
        SimpleDraweeView photo = (SimpleDraweeView) convertView.findViewById(R.id.sdv_grid_photo);
        ImageView del = (ImageView) convertView.findViewById(R.id.imv_grid_photo_del);
        final String path = images.get(position);
        // Any entry equal to "add" is drawn as the add cell, with no delete mark.
        if ("add".equals(path)) {
            // Clearing the controller keeps a recycled view from still showing the photo it held
            // before.
            photo.setController(null);
            photo.getHierarchy().setPlaceholderImage(R.drawable.photo_grid_adapter_add);
            del.setVisibility(View.GONE);
            return convertView;
        }
        photo.getHierarchy().setPlaceholderImage(R.mipmap.preview_default);
        Uri uri = Uri.parse(path.startsWith("http") || path.startsWith("file://") ? path : "file://" + path);
        // Reusing the old controller lets Fresco recycle it. The 200×200 resize limits the decoded
        // size of each thumbnail.
        photo.setController(Fresco.newDraweeControllerBuilder().setOldController(photo.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(200, 200)).build())
                .build());
        del.setVisibility(View.VISIBLE);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path captured for this cell is removed from the shared selection, and the
                // whole grid is rebuilt from what is left.
                MyApplication.getmSeletedImg().remove(path);
                setImages(MyApplication.getmSeletedImg());
                // The listener may be null, so it is called only if it was set.
                if (MyApplication.getmSeletedImg().isEmpty() && selectionListener != null) {
                    selectionListener.onSelectionCleared();
                }
            }
        });
        return convertView;
    }
}
