/*
 * Fills TipDialog's two option slots with the take-photo and gallery labels. It routes those two
 * options, plus the cancel view, to a single listener. Until setOnPhotoSelectListener is called,
 * no option has these handlers.
 */
package com.galsato.forum.wedgit.dialog;

import android.content.Context;
import android.view.View;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.TipDialog;

/**
 * Bottom sheet for a file input: take a photo, pick one from the gallery, or cancel.
 */
public class PhotoDialog extends TipDialog {

    public interface OnPhotoSelectListener {
        void onTakePhoto(View v);

        void onPickPhoto(View v);

        void onCancel(View v);
    }

    public PhotoDialog(Context context) {
        super(context);
    }

    /**
     * The listener must not be null: all three handlers call it directly on click. Calling this
     * again replaces all three handlers with ones bound to the new listener.
     */
    public void setOnPhotoSelectListener(final OnPhotoSelectListener listener) {
        setup("拍照", "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTakePhoto(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPickPhoto(v);
            }
        });
        // The cancel view comes from TipDialog's layout by id. Only the listener decides what
        // cancel does, since no dismiss is called here.
        findViewById(R.id.tv_tip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(v);
            }
        });
    }
}
