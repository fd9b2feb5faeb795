/*
 * A result object whose data reuses every field of PaiRecommendEntity's ListEntity; its own
 * DataEntity adds only an empty nested RepliesEntity type.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;

public class PaiDetailsEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity extends PaiRecommendEntity.DataEntity.ListEntity {

        public static class RepliesEntity {
        }
    }
}
