package com.galsato.forum.event.draft;

/**
 * Marker event with no payload. Receivers react to its type alone.
 */
public class DraftChangedEvent {
}
