/*
 * A result object that adds no members to BaseResultEntity.
 */
package com.galsato.forum.entity.my;

import com.galsato.forum.entity.BaseResultEntity;

public class PhotoBackEntity extends BaseResultEntity {
}
