/*
 * Marker class with no fields, so only its type carries meaning.
 */
package com.galsato.forum.event.profile;

public class AvatarChangedEvent {
}
