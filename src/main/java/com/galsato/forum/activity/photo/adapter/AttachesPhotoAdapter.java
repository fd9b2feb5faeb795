/*
 * Feeds a ViewPager with one zoomable PhotoDraweeView per attachment, using each entry's big_url
 * after FileUtil.convertUrl. addData appends entries and notifies the pager. instantiateItem maps
 * the address to a Uri, starts a Fresco load and records the page in views under its position, and
 * destroyItem removes that same entry again. When a remote image has been set, its disk-cache file
 * is looked up and a long press then opens the shared ShareDialog with that file and the address.
 * Tapping the photo or the view around it finishes the host activity.
 */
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
import com.galsato.forum.entity.AttachesEntity;
import com.galsato.forum.util.FileUtil;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 查看帖子时查看图片的适配器
 */
public class AttachesPhotoAdapter extends PagerAdapter {
    private Activity activity;
    private List<AttachesEntity> attaches = new ArrayList<AttachesEntity>();
    private Context context;
    /**
     * Pages keyed by pager position; destroyItem finds the page to remove through this map, not
     * through the object it is handed, so every page added must be put here.
     */
    private final SparseArray<View> views;
    private Drawable placeholderDrawable;
    private Drawable loadingDrawable;
    private Drawable backgroundDrawable;
    private ShareDialog dialog;

    public AttachesPhotoAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        views = new SparseArray<View>();
        placeholderDrawable = ContextCompat.getDrawable(this.context, R.mipmap.preview_default);
        // The spinner turns once every 1000 ms and is used as the hierarchy's progress-bar image
        // while a page loads.
        loadingDrawable = new AutoRotateDrawable(ContextCompat.getDrawable(this.context, R.mipmap.loading_01), 1000);
        backgroundDrawable = ContextCompat.getDrawable(this.context, R.color.black);
        // One dialog serves every page; each long press overwrites its file and address before
        // showing it.
        dialog = new ShareDialog(context);
    }

    @Override
    public int getCount() {
        return attaches.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is fetched by position, so it is the view stored by instantiateItem for that
        // slot.
        View view = views.get(position);
        views.remove(position);
        container.removeView(view);
    }

    /**
     * Entries are appended, never replaced, and duplicates are kept; getItemPosition is not
     * overridden, so existing pages stay as they are and only the larger count adds pages at the
     * end.
     */
    public void addData(List<AttachesEntity> attaches) {
        this.attaches.addAll(attaches);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
            // Concatenating with "" turns a null big_url into the text "null" rather than a null
            // reference.
            String big_url = "" + attaches.get(position).getBig_url();
            final String url = FileUtil.convertUrl(big_url);
            Uri uri = null;
            if (url.startsWith("http") || url.startsWith("file://")) {
                uri = Uri.parse("" + url);
            } else if (url.startsWith("/storage/") || url.startsWith("/data")) {
                uri = Uri.parse("file://" + context.getPackageName() + "/" + url);
            }
            if (uri != null) {
                // A final copy, so the listener below can rebuild the cache key from the exact Uri
                // that was requested.
                final Uri originalUri = uri;
                // The decode is capped near AppConfig.imageWidth × imageHeight, so large
                // attachments are downsampled before they reach memory.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(AppConfig.imageWidth, AppConfig.imageHeight))
                        .build();
                // On a freshly created view the old controller is null, so the builder makes a new
                // one.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(photoDraweeView.getController())
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                // The decoded pixel size goes to the view so its zoom and fit can
                                // be worked out against the real image.
                                photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());

                                // 取出已缓存的图片文件，供长按弹窗使用
                                ImageRequest request = ImageRequest.fromUri(originalUri);
                                // The key comes from a fresh request for the same Uri, so it lines
                                // up with the entry the download wrote to the main disk cache.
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
                                // Swaps the last three characters of the name for "jpg", e.g.
                                // "abc.cnt" gives "abc.jpg"; a name shorter than three characters
                                // would throw here.
                                final String jpgName = name.substring(0, name.length() - 3) + "jpg";
                                file.renameTo(new File(jpgName));
                                // Set only after the image is final, so a long press before that
                                // does nothing; the listener keeps the File object taken from the
                                // cache.
                                photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        dialog.setData(file, url);
                                        dialog.show();
                                        // Returning false leaves the long press unconsumed, so
                                        // other handlers still see it.
                                        return false;
                                    }
                                });
                            }
                        })
                        .build();
                photoDraweeView.setController(controller);
                // FIT_CENTER shows the whole image, the placeholder is centred without upscaling,
                // and the image fades in over 300 ms on a black background.
                photoDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(container.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setFadeDuration(300)
                        .setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER_INSIDE)
                        .setProgressBarImage(loadingDrawable)
                        .setBackground(backgroundDrawable)
                        .build());
                // A tap on the photo or on the empty area around it closes the viewer.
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
            // If adding fails, the error is printed but the page is still recorded and returned.
            try {
                container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            views.put(position, photoDraweeView);
            return photoDraweeView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
