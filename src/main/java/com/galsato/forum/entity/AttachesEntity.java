/*
 * Holds a single image address string with a plain getter and setter and no checks.
 */
package com.galsato.forum.entity;

public class AttachesEntity {
    private String big_url;

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }
}
