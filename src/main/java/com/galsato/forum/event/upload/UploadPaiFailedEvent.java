/*
 * Has no fields; an instance signals by its type alone.
 */
package com.galsato.forum.event.upload;

public class UploadPaiFailedEvent {
}
