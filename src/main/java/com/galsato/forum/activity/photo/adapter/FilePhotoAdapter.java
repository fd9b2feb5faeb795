package com.galsato.forum.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galsato.forum.R;
import com.galsato.forum.activity.photo.photodraweeview.PhotoDraweeView;
import com.galsato.forum.activity.photo.photodraweeview.PhotoTapListener;
import com.galsato.forum.callback.AppConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * 显示本地图片文件的adapter
 */
public class FilePhotoAdapter extends PagerAdapter {
    private Context context;
    private Activity activity;
    /**
     * Held by reference, so changes made by the caller show up here after notifyDataSetChanged.
     */
    private List<String> files;
    Drawable placeholderDrawable;
    Drawable loadingDrawable;
    Drawable backgroundDrawable;
    public FilePhotoAdapter(Context context, Activity activity,List<String> files) {
        this.context = context;
        this.activity = activity;
        this.files = files;
        placeholderDrawable = ContextCompat.getDrawable(this.context, R.mipmap.preview_default);
        loadingDrawable = new AutoRotateDrawable(ContextCompat.getDrawable(this.context, R.mipmap.loading_01), 1000);
        backgroundDrawable = ContextCompat.getDrawable(this.context, R.color.black);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so a removed or reordered path is never left showing a stale image.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view passed in, which is the one instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://" + files.get(position)))
                .setResizeOptions(new ResizeOptions(AppConfig.imageWidth, AppConfig.imageHeight))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(photoDraweeView.getController())
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // A load that ends with no image info leaves the view's size alone instead
                        // of throwing.
                        if (imageInfo == null) {
                            return;
                        }
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .build();
        photoDraweeView.setController(controller);


        // context must be an Activity, and the list's runtime type must be Serializable, or this
        // tap fails with a ClassCastException.
        photoDraweeView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) files);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });
        // An addView failure is printed and the view is still returned to the pager.
        try {
            container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoDraweeView;
    }
}
