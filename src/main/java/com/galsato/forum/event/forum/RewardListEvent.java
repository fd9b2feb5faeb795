package com.galsato.forum.event.forum;

/**
 * Marker event with no fields. Receivers react to its type alone.
 */
public class RewardListEvent {
}
