/*
 * Mutable holder for a channel's link state and user name, with plain getters and setters and no
 * validation.
 */
package com.garrino.examen.presentation.model.core;

public class ChannelModel {

    private boolean isLinked;
    private String userName;

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
