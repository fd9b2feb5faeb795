/*
 * The builder holds an activity, a title and a message. show() builds a platform AlertDialog with
 * one fixed acknowledgement button, shows it and returns it.
 */
package com.galsato.forum.wedgit.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user that he has too little gold for an action.
 */
public class GoldLowDialog {

    public static class Builder {
        private Activity activity;
        private String title;
        private String content;

        public static Builder with(Activity activity) {
            Builder builder = new Builder();
            builder.activity = activity;
            return builder;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialog show() {
            // The fixed button has no listener, so tapping it only closes the dialog.
            return new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                    .setPositiveButton("知道了", null).show();
        }
    }
}
