// Stand-in for the chatkit chat UI library (not served): the author of a chat message.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();
}
