/*
 * Extends the base result with a list of DiscoverItemEntity groups, which is null until set.
 */
package com.galsato.forum.entity.discover;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class DiscoverResponseResultEntity extends BaseResultEntity {
    private List<DiscoverItemEntity> data;

    public List<DiscoverItemEntity> getData() {
        return data;
    }

    public void setData(List<DiscoverItemEntity> data) {
        this.data = data;
    }
}
