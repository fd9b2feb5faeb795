package com.galsato.forum.emoji.model;

/**
 * An emoji found by its name: the image to draw for it.
 */
public class EmojiModel {
    /**
     * This is the resource id of the drawable, fixed when the object is built.
     */
    private final int resId;

    public EmojiModel(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
