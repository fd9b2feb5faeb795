/*
 * Declares no fields or methods and carries only its type.
 */
package com.galsato.forum.entity;

public class PosEntity {
}
