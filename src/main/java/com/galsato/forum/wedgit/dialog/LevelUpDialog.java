/*
 * The builder collects the activity, level, title, experience and picture URL. show() passes the
 * builder to the private constructor, which inflates dialog_level_up without a title and copies
 * each value into its view, and then shows the dialog. The OK button dismisses it. Values are read
 * once at construction, so builder changes after show() do not reach the dialog.
 */
package com.galsato.forum.wedgit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galsato.forum.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Congratulates the user on a new level: the level's picture, "Lv.N", its title and the experience.
 */
public class LevelUpDialog extends Dialog {

    /**
     * Private, so a dialog comes only from Builder.show(). The picture URL is parsed here, so
     * setPic should be called before show().
     */
    private LevelUpDialog(Activity activity, Builder builder) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated before the lookups below, which need the layout's ids.
        setContentView(R.layout.dialog_level_up);
        ((SimpleDraweeView) findViewById(R.id.sdv_level_up_pic)).setImageURI(Uri.parse(builder.pic));
        ((TextView) findViewById(R.id.tv_level_up_level)).setText("恭喜升级到 Lv." + builder.level);
        ((TextView) findViewById(R.id.tv_level_up_title)).setText(builder.title);
        ((TextView) findViewById(R.id.tv_level_up_experience)).setText("经验值 " + builder.experience);
        findViewById(R.id.btn_level_up_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        private Activity activity;
        /**
         * level and experience stay 0 when their setters are not called, and the text then reads
         * Lv.0.
         */
        private int level;
        private String title;
        private int experience;
        private String pic;

        public static Builder with(Activity activity) {
            Builder builder = new Builder();
            builder.activity = activity;
            return builder;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setExperience(int experience) {
            this.experience = experience;
            return this;
        }

        public Builder setPic(String pic) {
            this.pic = pic;
            return this;
        }

        /**
         * Builds the dialog, shows it and returns it, so the caller holds a reference for a later
         * dismiss.
         */
        public LevelUpDialog show() {
            LevelUpDialog dialog = new LevelUpDialog(activity, this);
            dialog.show();
            return dialog;
        }
    }
}
