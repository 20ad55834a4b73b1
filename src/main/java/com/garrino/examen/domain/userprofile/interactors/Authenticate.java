/*
 * Use case that signs a user in with the chosen AuthenticationType. It calls the repository's
 * connect method and returns a Single that emits the resulting User.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.repository.UserRepository;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;

import io.reactivex.Single;

public class Authenticate {

    private final UserRepository userRepository;

    public Authenticate(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Single<User> buildUseCaseSingle(AuthenticationType authenticationTag) {
        return userRepository.connect(authenticationTag);
    }

}
