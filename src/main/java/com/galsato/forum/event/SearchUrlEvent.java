package com.galsato.forum.event;

/**
 * Marker class with no fields, so only its type carries meaning.
 */
public class SearchUrlEvent {
}
