/*
 * Use case that loads the User details from the user repository. It takes no arguments and returns
 * the repository's Single<User> unchanged.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.repository.UserRepository;

import io.reactivex.Single;

public class UserDetails {


    private final UserRepository userRepository;

    public UserDetails(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Single<User> buildUseCase() {
        return userRepository.details();
    }
}
