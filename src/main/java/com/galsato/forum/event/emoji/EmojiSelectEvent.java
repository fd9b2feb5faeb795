/*
 * Mutable event filled through setters with a type string, an AdapterView, an emoji list and a
 * position. Every field stays null or 0 until its setter runs, so a receiver sees only what the
 * sender chose to set.
 */
package com.galsato.forum.event.emoji;

import android.widget.AdapterView;
import com.galsato.forum.emoji.entity.EmojiItem;
import java.util.List;

public class EmojiSelectEvent {
    private String type;
    /**
     * Holds a live view reference, so anything that keeps this event alive also keeps the view
     * alive.
     */
    private AdapterView<?> adapterView;
    /**
     * Stored by reference with no copy. Changes made to the list after posting are visible to
     * readers.
     */
    private List<EmojiItem> emojiList;
    /**
     * Defaults to 0. Nothing here checks that it lies within emojiList's size.
     */
    private int position;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAdapterView(AdapterView<?> adapterView) {
        this.adapterView = adapterView;
    }

    public AdapterView<?> getAdapterView() {
        return adapterView;
    }

    public void setEmojiList(List<EmojiItem> emojiList) {
        this.emojiList = emojiList;
    }

    public List<EmojiItem> getEmojiList() {
        return emojiList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
