package com.galsato.forum.activity.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.photo.FilePhotoSeeSelectedActivity;
import com.galsato.forum.util.LogUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdapter extends BaseAdapter {
    /**
     * selectedPaths starts as an empty list and is replaced by the caller's list when one is
     * given; that list object is then shared and changed in place by taps.
     */
    private List<String> paths, selectedPaths = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;
    private Activity activity;
    private String dirPath;
    private int screenWidth, maxSelect;
    /**
     * Only chooses which toast text appears when the cap is reached.
     */
    private boolean perPostLimit;

    public SelectPhotoAdapter(Context context, List<String> paths, String dirPath,
                              List<String> selectedPaths, Handler handler, Activity activity, int maxSelect, boolean perPostLimit) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.dirPath = dirPath;
        this.paths = paths;
        this.maxSelect = maxSelect;
        this.perPostLimit = perPostLimit;
        if (selectedPaths != null) {
            this.selectedPaths = selectedPaths;
        }
        inflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        // Adds one cell for the camera tile, also for an empty list.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Cell 0 is the camera tile and has no path; other cells map one index lower, so cell 3
        // gives paths.get(2).
        return position == 0 ? null : paths.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectPhotoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_activity, parent, false);
            holder = new SelectPhotoViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(
                    R.id.item_image);
            holder.selectButton = (ImageButton) convertView.findViewById(R.id.id_item_select);
            holder.cameraImage = (SimpleDraweeView) convertView.findViewById(
                    R.id.item_take_photo_image);

            // Cells are square, a third of the screen width minus one pixel, so 1080 pixels gives
            // 359 by 359; this is set only on inflation and kept by recycled cells.
            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(screenWidth / 3 - 1, screenWidth / 3 - 1));
            convertView.setTag(holder);
        } else {
            holder = (SelectPhotoViewHolder) convertView.getTag();
        }
        //拍照
        if (position == 0) {
            try {
                holder.selectButton.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.cameraImage.setVisibility(View.VISIBLE);
                holder.cameraImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent as an empty message; what it triggers depends on the handler's
                        // owner.
                        handler.sendEmptyMessage(1567);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                holder.cameraImage.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.selectButton.setVisibility(View.VISIBLE);
                // Resets to the unselected look on every bind, because the cell may be recycled
                // from a selected photo; the selected look is reapplied below if this path is in
                // the list.
                holder.selectButton.setImageResource(R.mipmap.picture_unselected);
                holder.image.setColorFilter(null);
                String filePath;
                // Same rule as the pager: "allimgs" means paths are absolute, otherwise they are
                // names under dirPath.
                if (dirPath.equals("allimgs")) {
                    filePath = "file://" + paths.get(position - 1);
                } else {
                    filePath = "file://" + dirPath + "/" + paths.get(position - 1);
                }
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(filePath))
                        .setResizeOptions(new ResizeOptions(200, 200))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.image.getController())
                        .setImageRequest(imageRequest)
                        .build();
                holder.image.setController(controller);
                View.OnClickListener clickListener;
                final String path = filePath;
                final SelectPhotoViewHolder itemHolder = holder;
                clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // count is read before the membership test, so deselecting still works
                        // when the list is at the cap.
                        int count = selectedPaths.size();
                        if (selectedPaths.contains(path)) {

                            selectedPaths.remove(path);
                            itemHolder.image.setColorFilter(null);
                            itemHolder.selectButton.setImageResource(R.mipmap.picture_unselected);

                            Message msg = new Message();
                            msg.what = 5678;
                            // arg1 carries the selection size after the removal.
                            msg.arg1 = selectedPaths.size();
                            handler.sendMessage(msg);
                        } else if (count >= maxSelect) {
                            if (perPostLimit) {
                                Toast.makeText(context, "单帖最多上传" + MyApplication.getInstance().getBaseSettingEntity().getBbs_upload_num() + "张图片", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "已达到最高选择数量", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Selecting dims the thumbnail with a translucent black filter,
                            // switches the button icon, and reports the new size the same way as
                            // deselecting.
                            selectedPaths.add(path);
                            itemHolder.image.setColorFilter(Color.parseColor("#77000000"));
                            itemHolder.selectButton.setImageResource(R.mipmap.pictures_selected);
                            Message msg = new Message();
                            msg.what = 5678;
                            msg.arg1 = selectedPaths.size();
                            handler.sendMessage(msg);
                        }
                    }
                };
                holder.selectButton.setOnClickListener(clickListener);
                if (selectedPaths.contains(filePath)) {
                    LogUtil.log("filePath", "存在==》" + filePath);
                    holder.image.setColorFilter(Color.parseColor("#77000000"));
                    holder.selectButton.setImageResource(R.mipmap.pictures_selected);
                }
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FilePhotoSeeSelectedActivity.class);

                        // Passes the index into paths, not the grid cell, along with the current
                        // selection; the full path list is handed to MyApplication before the
                        // activity starts.
                        intent.putExtra("position", position - 1);
                        intent.putExtra("dirpath", "" + dirPath);
                        intent.putExtra("selectimage", (Serializable) selectedPaths);
                        MyApplication.getInstance().setImagPathInPhone(paths);
                        activity.startActivityForResult(intent, 888);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return convertView;
    }

    private class SelectPhotoViewHolder {
        SimpleDraweeView image, cameraImage;
        ImageButton selectButton;
    }

    /**
     * Returns the field itself, so the caller sees later taps.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * A null argument clears the current list in place instead of replacing it; either way the
     * grid redraws.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        if (selectedPaths != null) {
            this.selectedPaths = selectedPaths;
        } else {
            this.selectedPaths.clear();
        }
        notifyDataSetChanged();
    }
}
