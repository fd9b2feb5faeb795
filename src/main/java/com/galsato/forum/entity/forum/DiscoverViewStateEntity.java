/*
 * Saves a url together with its scrollY offset and a type as a DiscoverViewState row through
 * ActiveAndroid.
 */
package com.galsato.forum.entity.forum;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DiscoverViewState")
public class DiscoverViewStateEntity extends Model {
    @Column(name = "url")
    private String url;
    /**
     * scrollY reads 0 in a new object, which looks the same as a saved offset of zero.
     */
    @Column(name = "scrollY")
    private int scrollY;
    @Column(name = "type")
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
