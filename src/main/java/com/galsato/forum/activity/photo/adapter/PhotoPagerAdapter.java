/*
 * Pager adapter that shows full-screen zoomable local images, one PhotoDraweeView per path. Each
 * page builds a file URL from folderPath and the path at its position. Fresco then loads it
 * resized to AppConfig.IMAGE_SIZE on each side. The view is given the decoded size once the final
 * image arrives. Each page's key is the view itself, added in instantiateItem and removed in
 * destroyItem.
 */
package com.galsato.forum.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private Activity activity;
    private String folderPath;
    private List<String> paths;
    /**
     * All three are created from resources in the constructor.
     */
    Drawable placeholder, loadingDrawable, errorDrawable;

    public PhotoPagerAdapter(Context context, Activity activity, List<String> paths, String folderPath) {
        this.context = context;
        this.activity = activity;
        this.folderPath = folderPath;
        this.paths = paths;
        placeholder = ContextCompat.getDrawable(this.context, R.mipmap.preview_default);
        loadingDrawable = new AutoRotateDrawable(ContextCompat.getDrawable(this.context, R.mipmap.loading_01), 1000);
        errorDrawable = ContextCompat.getDrawable(this.context, R.color.black);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // changes to paths show at once.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
        String url = folderPath.equals("allimgs") ? ("file://" + paths.get(position)) : ("file://" + folderPath + "/" + paths.get(position));

        // ResizeOptions asks Fresco to decode at about this size instead of the full photo size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(AppConfig.IMAGE_SIZE, AppConfig.IMAGE_SIZE))
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(photoView.getController())
                .setImageRequest(imageRequest);
        controllerBuilder.setAutoPlayAnimations(true);
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>(){

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // Skipped only when imageInfo is null; otherwise the decoded width and height let
                // PhotoDraweeView scale and zoom the real image size.
                if (imageInfo != null) {
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });

        photoView.setController(controllerBuilder.build());

        photoView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });
        // A failure to add the view is only printed, and the view is still returned as the page
        // key.
        try {
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return photoView;
    }
}
