package com.galsato.forum.event.chat;

/**
 * Marker class with no fields, so only its type carries meaning.
 */
public class UnreadCountEvent {
}
