/*
 * A result object whose nested data type declares no fields, so its data carries nothing beyond
 * being present or null.
 */
package com.galsato.forum.entity.gold;

import com.galsato.forum.entity.BaseResultEntity;

public class JudgeNewGiftEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
    }
}
