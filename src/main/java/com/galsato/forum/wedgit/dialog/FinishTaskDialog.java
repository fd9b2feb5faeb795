/*
 * The builder collects the activity and four texts. show() passes them into a platform
 * AlertDialog, shows it and returns it. Neither button has a listener, so either one only
 * dismisses the dialog.
 */
package com.galsato.forum.wedgit.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user that a task is done; the two buttons carry the server's texts and close it.
 */
public class FinishTaskDialog {

    public static class Builder {
        private Activity activity;
        private String title;
        private String content;
        private String confirm;
        private String confirmSecond;

        /**
         * Entry point; the chained setters fill the builder before show().
         */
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

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setConfirmSecond(String confirmSecond) {
            this.confirmSecond = confirmSecond;
            return this;
        }

        public AlertDialog show() {
            // confirm labels the positive button and confirmSecond the negative one; a null text
            // leaves its button out.
            return new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                    .setPositiveButton(confirm, null).setNegativeButton(confirmSecond, null).show();
        }
    }
}
