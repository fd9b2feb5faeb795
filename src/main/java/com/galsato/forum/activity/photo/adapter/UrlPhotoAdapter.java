package com.galsato.forum.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.galsato.forum.R;
import com.galsato.forum.activity.photo.photodraweeview.PhotoDraweeView;
import com.galsato.forum.activity.photo.photodraweeview.PhotoTapListener;
import com.galsato.forum.activity.photo.photodraweeview.ViewTapListener;
import com.galsato.forum.callback.AppConfig;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.wedgit.dialog.ShareDialog;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 根据图片地址列表显示图片的Adapter
 */
public class UrlPhotoAdapter extends PagerAdapter {
    private Context context;
    private Activity activity;
    private ExecutorService executor;
    /**
     * Pages by position; destroyItem removes through this map, so instantiateItem must store every
     * page it returns.
     */
    private final SparseArray<View> views;
    /**
     * Held by reference and never copied; getItemPosition is not overridden, so pages already
     * built keep their image even if the list changes.
     */
    private List<String> urls;
    private Drawable placeholderDrawable;
    private Drawable loadingDrawable;
    private Drawable backgroundDrawable;
    /**
     * Shared by all pages; each long press sets its file and address again before showing it.
     */
    private ShareDialog dialog;
    public UrlPhotoAdapter(Context context, List<String> list, Activity activity) {
        this.context = context;
        this.urls = list;
        this.activity = activity;
        views = new SparseArray<View>();
        placeholderDrawable = ContextCompat.getDrawable(this.context, R.mipmap.preview_default);
        loadingDrawable = new AutoRotateDrawable(ContextCompat.getDrawable(this.context, R.mipmap.loading_01), 1000);
        backgroundDrawable = ContextCompat.getDrawable(this.context, R.color.black);
        executor = Executors.newSingleThreadExecutor();
        dialog = new ShareDialog(context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view comes from the map by position, not from the object argument.
        View view = views.get(position);
        views.remove(position);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
        // Concatenating with "" turns a null entry into the text "null", so it matches no prefix
        // and the page stays blank.
        final String url = "" + urls.get(position);
        LogUtil.log("instantiateItem", "big_url==>" + url);
        Uri uri = null;
        if (url.startsWith("http") || url.startsWith("file://")) {
            uri = Uri.parse("" + url);
        } else if (url.startsWith("/storage/")) {
            uri = Uri.parse("file://" + context.getPackageName() + "/" + url);
        }
        if (uri != null) {
            // A final copy, so the listener can rebuild the cache key from the same Uri.
            final Uri originalUri = uri;
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(AppConfig.imageWidth, AppConfig.imageHeight))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(photoDraweeView.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            // The decoded size goes to the view so it can lay out zoom and fit for
                            // the real image.
                            photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());

                            // 取出已缓存的图片文件，供长按弹窗使用
                            ImageRequest request = ImageRequest.fromUri(originalUri);
                            // The key is built from a request for the same Uri, so it matches the
                            // entry the download wrote to the main disk cache.
                            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                    .getEncodedCacheKey(request, this);
                            FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                            // A local file, or an image not (or no longer) in the disk cache, has no
                            // cached file to hand over, so the page gets no long-press sheet.
                            if (resource == null) {
                                return;
                            }
                            final File file = resource.getFile();
                            String name = file.getName();
                            // Replaces the last three characters of the name with "jpg", e.g.
                            // "abc.cnt" gives "abc.jpg"; a name under three characters would
                            // throw.
                            final String jpgName = name.substring(0, name.length() - 3) + "jpg";
                            file.renameTo(new File(jpgName));
                            // Attached only after the final image is set; the listener holds the
                            // File taken from the cache and the original address.
                            photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    dialog.setData(file, url);
                                    dialog.show();
                                    // false leaves the event unconsumed, so it still reaches other
                                    // handlers.
                                    return false;
                                }
                            });
                        }
                    })
                    .build();
            photoDraweeView.setController(controller);

            // The whole image fits the page, the placeholder is centred without upscaling, the
            // spinner shows progress, and the image fades in over 300 ms on black.
            photoDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(container.getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setFadeDuration(300)
                    .setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER_INSIDE)
                    .setProgressBarImage(loadingDrawable)
                    .setBackground(backgroundDrawable)
                    .build());

            // A tap on the image closes the viewer, and so does a tap on the area around it below.
            photoDraweeView.setOnPhotoTapListener(new PhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    activity.finish();
                }
            });
            photoDraweeView.setOnViewTapListener(new ViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    activity.finish();
                }
            });
        }
        // If adding fails, the error is printed but the page is still stored and returned.
        try {
            container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored for destroyItem even when uri was null, so blank pages are removed the same way.
        views.put(position, photoDraweeView);
        return photoDraweeView;
    }
}
