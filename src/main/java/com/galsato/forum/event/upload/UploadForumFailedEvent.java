/*
 * An empty marker type: its class alone carries the meaning, with no data.
 */
package com.galsato.forum.event.upload;

public class UploadForumFailedEvent {
}
