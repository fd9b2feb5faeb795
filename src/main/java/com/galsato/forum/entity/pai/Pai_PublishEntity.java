/*
 * Stores a pai post in the ActiveAndroid table "PaiPublish", which holds its text, user id,
 * location, address, an edit flag and a reference to a PublishVideoEntity row. Image paths live in
 * a separate child table. Each ImagePathEntity row points back to its post through a column named
 * "PaiPublish", and imagePaths() reads them back through getMany using that same column name. The
 * post row has to be saved before its images can be found, because the lookup matches on the
 * post's database id.
 */
package com.galsato.forum.entity.pai;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.util.List;

/**
 * The table name here is independent of the child table's foreign column name, even though both
 * are the string "PaiPublish".
 */
@Table(name = "PaiPublish")
public class Pai_PublishEntity extends Model {
    @Column(name = "content")
    private String content;
    @Column(name = "uid")
    private String uid;
    /**
     * Latitude and longitude are kept as strings rather than numbers, so any parsing or formatting
     * is left to callers.
     */
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "address")
    private String address;
    /**
     * The flag is stored as an int, and isFromEdit reads it as a boolean.
     */
    @Column(name = "fromEdit")
    private int fromEdit;
    /**
     * ActiveAndroid stores a Model-typed column as the referenced row's id. The video should
     * therefore be saved before this post so that it has an id to store.
     */
    @Column(name = "video")
    private PublishVideoEntity video;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * There is no int getter for this field. Reading it back goes only through isFromEdit.
     */
    public void setFromEdit(int fromEdit) {
        this.fromEdit = fromEdit;
    }

    public PublishVideoEntity getVideo() {
        return video;
    }

    public void setVideo(PublishVideoEntity video) {
        this.video = video;
    }

    /**
     * Only the value 1 counts as true. A stored value of 0, 2 or -1 all return false.
     */
    public boolean isFromEdit() {
        return fromEdit == 1;
    }

    /**
     * getMany matches ImagePathEntity rows whose "PaiPublish" column equals this row's id. An
     * unsaved post has no id, so no rows match.
     */
    public List<ImagePathEntity> imagePaths() {
        return getMany(ImagePathEntity.class, "PaiPublish");
    }

    /**
     * Child table with one row per image path. Several rows may point to the same post.
     */
    @Table(name = "PaiPublishImagePath")
    public static class ImagePathEntity extends Model {
        @Column(name = "path")
        private String path;
        /**
         * The column name must stay identical to the string passed to getMany in imagePaths, or
         * the lookup finds nothing.
         */
        @Column(name = "PaiPublish")
        private Pai_PublishEntity paiPublish;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Pai_PublishEntity getPaiPublish() {
            return paiPublish;
        }

        public void setPaiPublish(Pai_PublishEntity paiPublish) {
            this.paiPublish = paiPublish;
        }
    }
}
