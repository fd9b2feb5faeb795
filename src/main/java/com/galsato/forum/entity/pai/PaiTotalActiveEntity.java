/*
 * Result type adding no fields of its own to BaseResultEntity.
 */
package com.galsato.forum.entity.pai;

import com.galsato.forum.entity.BaseResultEntity;

public class PaiTotalActiveEntity extends BaseResultEntity {
}
