/*
 * A fieldless marker: an instance means something by its type alone.
 */
package com.galsato.forum.event.webview;

public class QfH5JumpPostThreadCancelEvent {
}
