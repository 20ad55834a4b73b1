/*
 * Holds one chat message for display: an id fixed at construction, plus mutable message text,
 * sender name and a sent flag.
 */
package com.garrino.examen.presentation.model.core;

public class MessagesChatItemModel {

    /**
     * The only field set by the constructor and the only final one; the others stay null or false
     * until their setters run.
     */
    private final String id;
    private String displayMessage;
    private String displayName;
    private boolean isSent;

    public MessagesChatItemModel(String id) {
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

    public void setSent(boolean sent) {
        isSent = sent;
    }
}
