// Stand-in for the chatkit chat UI library (not served): one message shown in a MessagesList.
package com.stfalcon.chatkit.commons.models;

public interface IMessage {
    String getId();

    IUser getUser();
}
