/*
 * Use case that logs the user out through the repository. It returns nothing, so callers have no
 * Single to observe for completion.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.userprofile.repository.UserRepository;

public class Logout {


    private final UserRepository userRepository;

    public Logout(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public void buildUseCaseSingle() {
        userRepository.logout();
    }
}
