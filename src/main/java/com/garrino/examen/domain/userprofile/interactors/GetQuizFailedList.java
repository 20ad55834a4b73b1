/*
 * Use case that fetches a list of Quiz objects for a quiz id and a domain string through the user
 * repository's getQuizFailedList, returning that Single as it is.
 */
package com.garrino.examen.domain.userprofile.interactors;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.userprofile.repository.UserRepository;

import io.reactivex.Single;

import java.util.List;

public class GetQuizFailedList {

    private final UserRepository userRepository;

    public GetQuizFailedList(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Single<List<Quiz>> buildUseCaseSingle(int quizId, String domaine) {
        return userRepository.getQuizFailedList(quizId, domaine);
    }
}
