/*
 * A plain holder whose type DynamicAdapter returns unchanged as the RecyclerView view type. Values
 * 2 and 3 are already taken there by the footer rows.
 */
package com.galsato.forum.fragment.pai.adapter;

import com.galsato.forum.entity.pai.PaiRecommendEntity;

/**
 * One row of DynamicAdapter: type 0 a text/images post, 1 a video post.
 */
public class DynamicItem {
    private int type;
    private PaiRecommendEntity.DataEntity.ListEntity entity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PaiRecommendEntity.DataEntity.ListEntity getEntity() {
        return entity;
    }

    public void setEntity(PaiRecommendEntity.DataEntity.ListEntity entity) {
        this.entity = entity;
    }
}
