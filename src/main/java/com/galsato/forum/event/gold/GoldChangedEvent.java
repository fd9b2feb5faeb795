package com.galsato.forum.event.gold;

/**
 * Marker event with no payload. Receivers react to its type alone.
 */
public class GoldChangedEvent {
}
