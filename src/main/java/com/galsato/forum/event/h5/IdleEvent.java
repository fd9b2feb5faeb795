package com.galsato.forum.event.h5;

/**
 * Marker class with no fields, so only its type carries meaning.
 */
public class IdleEvent {
}
