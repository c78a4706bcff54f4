/*
 * Stand-in for the RongCloud IM kit's shown message: the content a list row shows.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private final MessageContent content;

    public UIMessage(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
