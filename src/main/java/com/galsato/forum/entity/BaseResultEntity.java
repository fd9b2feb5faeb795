/*
 * Base of the response entities here: an int ret that reads 0 until set and a text string, both
 * unchecked.
 */
package com.galsato.forum.entity;

public class BaseResultEntity {
    private int ret;
    private String text;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
