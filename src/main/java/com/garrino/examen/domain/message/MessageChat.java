/*
 * A chat message with a fixed string id and mutable text, sender name and sent flag.
 */
package com.garrino.examen.domain.message;

public class MessageChat {

    /**
     * Final and set only in the constructor, so a message keeps its id even as its other fields
     * change.
     */
    private final String id;
    private String displayMessage;
    private String displayName;
    private boolean isSent;


    public MessageChat(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isSent() {
        return isSent;
    }

    /**
     * The only way to change isSent, which is false until this is called.
     */
    public void setSendState(boolean sent) {
        isSent = sent;
    }


}
