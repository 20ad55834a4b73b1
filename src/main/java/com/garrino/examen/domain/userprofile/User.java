package com.garrino.examen.domain.userprofile;

import com.garrino.examen.domain.user.Role;

/**
 * The signed-in account: its email and the role read from its token.
 */
public class User {

    private String email;
    private Role role;

    public User() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * Premium is not stored: it is any role other than NONE. A user without a role is not premium.
     */
    public boolean isPremium() {
        return role != null && role != Role.NONE;
    }
}
