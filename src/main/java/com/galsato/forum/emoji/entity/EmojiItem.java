package com.galsato.forum.emoji.entity;

/**
 * One cell of the emoji grid: the image, its kind (type of the set, or 1 for the delete key)
 * and its name as written in a text ("[s:1]", "delete:").
 */
public class EmojiItem {
    /**
     * This is the drawable resource id that the grid adapter passes to ImageView.setImageResource.
     */
    private final int resId;
    private final String name;

    public EmojiItem(int resId, int kind, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
