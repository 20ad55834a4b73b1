/*
 * Builds a User from a Keycloak access token, taking its email and choosing a role; the realm role
 * "digipass" is checked first and wins even when the client role "abonne" is also present, a token
 * with neither gets Role.NONE, and a null token gives a null User.
 */
package com.garrino.examen.data.entity.mapper;

import androidx.annotation.Nullable;

import com.garrino.examen.domain.user.Role;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;

public class UserMapper
{
    public User transform(@Nullable final KeyCloakAccessToken accessToken)
    {
        User user = null;
        Role role = Role.NONE;
        if (accessToken != null)
        {
            user = new User();
            user.setEmail(accessToken.getPayload().getEmail());
            if (accessToken.hasRealmRole("digipass"))
            {
                role = Role.PREMIUM_DIGI_PASS;
            }
            else if (accessToken.hasClientRole("abonne"))
            {
                role = Role.PREMIUM_APP;
            }
            user.setRole(role);
        }
        return user;
    }
}
