/*
 * Binds TipDialog's two options to two actions: copying a local image file into the media store,
 * and sending the image's URL through the system share chooser. Both options dismiss the sheet
 * first. setData must be called before either option is tapped, since the handlers read file and
 * url.
 */
package com.galsato.forum.wedgit.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.galsato.forum.wedgit.TipDialog;

import java.io.File;

/**
 * Long-press sheet of the image viewers: save the shown image to the gallery, or share its link.
 */
public class ShareDialog extends TipDialog {
    private File file;
    private String url;

    public ShareDialog(Context context) {
        super(context);
        setup("保存图片", "分享图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                saveImage();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Shares the url as plain text, not the file itself.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                Intent chooser = Intent.createChooser(intent, "分享图片");
                // NEW_TASK is added because the dialog's context is not necessarily an activity,
                // and starting an activity from a non-activity context requires the flag.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(chooser);
            }
        });
    }

    /**
     * Replaces both values. Each later tap uses whatever was set last.
     */
    public void setData(File file, String url) {
        this.file = file;
        this.url = url;
    }

    private void saveImage() {
        String saved = null;
        try {
            // insertImage copies the file into the gallery and returns the new entry's URI string,
            // or null. Any exception, including a null file, is caught, and saved stays null.
            saved = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is judged only by a non-null result from insertImage.
        Toast.makeText(getContext(), saved != null ? "图片已保存到相册" : "保存图片失败", Toast.LENGTH_SHORT).show();
    }
}
