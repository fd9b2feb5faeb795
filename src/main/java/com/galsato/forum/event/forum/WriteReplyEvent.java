package com.galsato.forum.event.forum;

/**
 * Marker class with no fields, so only its type carries meaning.
 */
public class WriteReplyEvent {
}
