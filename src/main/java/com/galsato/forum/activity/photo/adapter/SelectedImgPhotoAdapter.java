/*
 * Previews the currently selected images, read from the list that MyApplication's getmSeletedImg
 * returns, as ViewPager pages. The page count and each page's address are read from that shared
 * list at call time, so the adapter keeps no copy; with getItemPosition returning POSITION_NONE, a
 * notifyDataSetChanged after the list changes rebuilds every page. instantiateItem maps the
 * address to a Uri, starts a Fresco load and adds the view, and destroyItem removes the view it is
 * given. A tap on the photo finishes the activity in context with RESULT_OK.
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

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.photo.photodraweeview.PhotoDraweeView;
import com.galsato.forum.activity.photo.photodraweeview.PhotoTapListener;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.util.LogUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 已选择图片的预览adapter
 */
public class SelectedImgPhotoAdapter extends PagerAdapter {
    Drawable placeholderDrawable;
    Drawable loadingDrawable;
    Drawable backgroundDrawable;
    private Context context;
    private Activity activity;

    public SelectedImgPhotoAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        placeholderDrawable = ContextCompat.getDrawable(this.context, R.mipmap.preview_default);
        loadingDrawable = new AutoRotateDrawable(ContextCompat.getDrawable(this.context, R.mipmap.loading_01), 1000);
        backgroundDrawable = ContextCompat.getDrawable(this.context, R.color.black);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so after the shared selection shrinks or reorders,
        // notifyDataSetChanged rebuilds all pages instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Read live on each call, so the count always matches the shared list at that moment.
        return MyApplication.getInstance().getmSeletedImg().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
        // Concatenating with "" turns a null entry into the text "null", which matches no prefix
        // below.
        String url = "" + MyApplication.getInstance().getmSeletedImg().get(position);
        LogUtil.log("instantiateItem", "url==>" + url);
        Uri uri = null;
        if (url.startsWith("http") || url.startsWith("file://")) {
            uri = Uri.parse("" + url);
        } else if (url.startsWith("/")) {
            uri = Uri.parse("file://" + context.getPackageName() + "/" + url);
        }
        // An unmatched address leaves uri null; the controller then gets no request and the page
        // stays blank, as in the other adapters.
        ImageRequest request = uri == null ? null : ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(AppConfig.imageWidth, AppConfig.imageHeight))
                .build();
        // On the new view the old controller is null, so a new controller is built; with a null
        // request it loads nothing.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(photoDraweeView.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // A load with no image info, such as a page with no request, leaves the
                        // view's size untouched.
                        if (imageInfo == null) {
                            return;
                        }
                        photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .build();
        photoDraweeView.setController(controller);

        // The result carries no extras, since the selection itself lives in MyApplication; context
        // must be an Activity or the cast throws.
        photoDraweeView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((Activity) context).setResult(Activity.RESULT_OK);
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
