/*
 * Maps stored custom quizzes to domain Quiz objects. The base transform creates the Quiz with its
 * id only; the userId overloads add that user's score, question count and status, plus
 * status-specific fields, and the collection form drops null results.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.learning.core.data.CustomQuizDataBase;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomQuizMapper extends EntityMapper<CustomQuizDataBase, Quiz> {

    // ---------------------------------------------------------------------------------------------
    // region Public methods
    // ---------------------------------------------------------------------------------------------

    public Quiz transform(int userId, CustomQuizDataBase customQuizDataBase) {
        // Null input returns null before any per-user lookup runs.
        Quiz customQuizEntity = null;
        if (customQuizDataBase != null) {
            customQuizEntity = transform(customQuizDataBase);
            customQuizEntity.setTotalScore(customQuizDataBase.getScore(userId));
            customQuizEntity.setNbQuestions(customQuizDataBase.getQuestionCount(userId));
            Status status = customQuizDataBase.getStatus(userId);
            customQuizEntity.setStatus(status);
            // Only two statuses add data: PROGRESS records the question the user is on, END
            // records the score reached; any other status leaves both unset.
            switch (status) {
                case PROGRESS:
                    customQuizEntity.setCurrentQuestionId(customQuizDataBase.getCurrentQuestionId(userId));
                    break;
                case END:
                    customQuizEntity.setCurrentScore(customQuizDataBase.getCurrentScore(userId));
                    break;
            }
        }
        return customQuizEntity;
    }

    /**
     * The result keeps input order and omits null entries, so it can be shorter than the input.
     */
    public List<Quiz> transform(int userId, Collection<CustomQuizDataBase> customQuizDataBases) {
        List<Quiz> customQuizEntities = new ArrayList<>(customQuizDataBases.size());
        for (CustomQuizDataBase customQuizDataBase : customQuizDataBases) {
            Quiz customQuizEntity = transform(userId, customQuizDataBase);
            if (customQuizEntity != null) {
                customQuizEntities.add(customQuizEntity);
            }
        }
        return customQuizEntities;
    }

    // endregion Public methods

    // ---------------------------------------------------------------------------------------------
    // region Mapper methods
    // ---------------------------------------------------------------------------------------------

    @Override
    public Quiz transform(CustomQuizDataBase customQuizDataBase) {
        // Sets only the id; callers needing score, status or counts must use the userId overload.
        Quiz customQuizEntity = null;
        if (customQuizDataBase != null) {
            customQuizEntity = new Quiz(customQuizDataBase.getId());
        }
        return customQuizEntity;
    }

    // endregion Mapper methods
}
