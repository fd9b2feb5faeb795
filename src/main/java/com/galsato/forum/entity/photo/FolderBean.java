/*
 * Plain holder describing one folder: its name, the path of its first image, and an int count that
 * is 0 until set.
 */
package com.galsato.forum.entity.photo;

public class FolderBean {
    /**
     * Null until set. A folder built without it has no image to show.
     */
    private String firstImgPath;
    private String name;
    private int count;

    public String getFirstImgPath() {
        return firstImgPath;
    }

    public void setFirstImgPath(String firstImgPath) {
        this.firstImgPath = firstImgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
