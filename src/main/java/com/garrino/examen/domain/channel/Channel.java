/*
 * Mutable holder for whether a channel is linked and for its user name.
 */
package com.garrino.examen.domain.channel;

public class Channel {

    /**
     * This is false until setLinked is called.
     */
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
