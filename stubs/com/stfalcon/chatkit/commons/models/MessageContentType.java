// Stand-in for the chatkit chat UI library (not served): marks messages that carry content other
// than text.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    /** A message showing a picture; a null URL means it is a text message after all. */
    interface Image extends IMessage {
        String getImageUrl();
    }
}
