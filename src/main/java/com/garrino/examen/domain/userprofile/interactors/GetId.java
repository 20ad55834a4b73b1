/*
 * Use case that looks up a user's integer id from an authentication tag. Unlike most interactors
 * here, it returns the value synchronously rather than through a Single.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.userprofile.repository.UserRepository;

public class GetId {

    private final UserRepository userRepository;

    public GetId(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public int buildUseCaseSingle(String authenticationTag) {
        return userRepository.getId(authenticationTag);
    }
}
