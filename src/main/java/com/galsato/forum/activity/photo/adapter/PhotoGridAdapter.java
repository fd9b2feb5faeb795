/*
 * RecyclerView adapter that shows PhotoInfoEntity images in item_mf_photo cells and reports taps
 * by adapter position. Each entity's mask status decides how its cell looks. Status 1 adds a gray
 * mask and a lock icon, status 2 shows a blurred image with a lock icon, and any other value shows
 * the plain photo. The item at position 0 is always shown without mask, lock or blur.
 * onCreateViewHolder and onBindViewHolder only delegate to the public createHolder and bindHolder.
 */
package com.galsato.forum.activity.photo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsato.forum.R;
import com.galsato.forum.entity.my.PhotoInfoEntity;
import com.galsato.forum.wedgit.postprocessor.BlurPostprocessor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    private List<PhotoInfoEntity> photos;
    private Context context;

    public PhotoGridAdapter(Context context, List<PhotoInfoEntity> photos) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }


    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        bindHolder(holder, position);

    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Holds the three child views, looked up once per inflated cell.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView lockIcon, grayMask;
        private SimpleDraweeView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            grayMask = (ImageView) itemView.findViewById(R.id.iv_gray);
            photoView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_photo);
        }
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mf_photo, parent, false);


        return new PhotoViewHolder(view);
    }

    public void bindHolder(PhotoViewHolder holder, final int position) {
        final PhotoInfoEntity pie = photos.get(position);
        // Loads the plain image first; on the blurred path below, a new controller replaces this
        // request.
        holder.photoView.setImageURI(Uri.parse(pie.getUrl()));
        // Visibility is set in every branch because holders are recycled; a cell that showed a
        // locked item and is rebound to position 0 must hide its lock and mask again.
        if (pie.getMaskStatus() == 1) {
            if (position == 0) {
                holder.grayMask.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.grayMask.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
        } else if (pie.getMaskStatus() == 2) {
            holder.grayMask.setVisibility(View.GONE);
            if (position == 0) {
                holder.lockIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
                // Builds a request with BlurPostprocessor only on this path; passing the old
                // controller lets Fresco reuse it for the same view.
                BlurPostprocessor blurPostprocessor = new BlurPostprocessor(context);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pie.getUrl()))
                        .setPostprocessor(blurPostprocessor)
                        .build();
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(holder.photoView.getController())
                                .build();
                holder.photoView.setController(controller);
            }
        } else {
            holder.grayMask.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
        }
        // Captures this bind's position; every bind sets a fresh listener, so a recycled cell
        // reports its current position, and taps do nothing while no listener is set.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick(position);
                }

            }
        });

    }


    /**
     * Null until setOnPhotoClickListener is called.
     */
    private OnPhotoClickListener listener;

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int index);
    }
}
