/*
 * Use case that reports, synchronously and as a plain boolean, whether the user repository says a
 * user is connected.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.userprofile.repository.UserRepository;

public class IsConnected {

    private final UserRepository userRepository;

    public IsConnected(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public boolean buildUseCase() {
        return userRepository.isConnected();
    }

}
