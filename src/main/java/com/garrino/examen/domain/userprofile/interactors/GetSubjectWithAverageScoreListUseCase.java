/*
 * Use case that retrieves categories, each paired with a Float average score, straight from the
 * user repository. The query is scoped by user, an int quiz type, subject ids, quiz ids and a
 * since value.
 */
package com.garrino.examen.domain.userprofile.interactors;

import androidx.core.util.Pair;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.userprofile.repository.UserRepository;

import io.reactivex.Single;

import java.util.List;

public class GetSubjectWithAverageScoreListUseCase {

    private final UserRepository userRepository;

    public GetSubjectWithAverageScoreListUseCase(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * Here quizType is a raw int rather than QuizType, and since is a boxed Integer that may be
     * null. Both are forwarded without any checks.
     */
    public Single<List<Pair<Category, Float>>> buildUseCaseSingle(int userId, int quizType, List<Integer> subjectIds, List<Integer> quizIds, Integer since) {
        return userRepository.getSubjectWithAverageScoreList
                (userId, quizType, subjectIds, quizIds, since);
    }
}
