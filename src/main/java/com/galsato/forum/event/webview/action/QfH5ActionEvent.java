/*
 * Wraps one data string, stored as given (null included), with no parsing.
 */
package com.galsato.forum.event.webview.action;

public class QfH5ActionEvent {
    private final String data;

    public QfH5ActionEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
