/*
 * Adds nothing to the base result, so it carries only ret and text.
 */
package com.galsato.forum.entity;

public class SimpleReplyEntity extends BaseResultEntity {
}
