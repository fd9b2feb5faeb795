package com.galsato.forum.event;

/**
 * Marker event with no fields. Receivers react to its type alone.
 */
public class RefreshGoldEvent {
}
