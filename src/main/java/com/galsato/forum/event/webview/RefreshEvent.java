/*
 * Has no fields; posting an instance is the whole message.
 */
package com.galsato.forum.event.webview;

public class RefreshEvent {
}
