/*
 * Use case that returns the repository's getNbQuizzesEnd count for the given domain string and
 * since value as a Single<Integer>, with no processing of its own.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.userprofile.repository.UserRepository;

import io.reactivex.Single;

public class GetNbQuizzesEnd {

    private final UserRepository userRepository;

    public GetNbQuizzesEnd(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Single<Integer> buildUseCaseSingle(String pDomaine, long pSince) {
        return userRepository.getNbQuizzesEnd(pDomaine, pSince);
    }
}
