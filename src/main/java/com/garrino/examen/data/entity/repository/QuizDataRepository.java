/*
 * Loads quiz questions and quiz details and records quiz progress, choosing by QuizType between a
 * store for custom quizzes and a store for regular quizzes. Question lists pass through one shared
 * helper that maps the records and then applies a QuestionFilter, so both list-loading methods
 * filter the same way. Progress writes (end status, current question, clearing state) follow the
 * same split between CUSTOM and every other type. The score is always added through the regular
 * quiz store.
 */
package com.garrino.examen.data.entity.repository;

import com.garrino.examen.data.entity.mapper.CustomQuizMapper;
import com.garrino.examen.data.entity.mapper.QuestionMapper;
import com.garrino.examen.data.entity.mapper.QuizMapper;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseCustomQuizDataStore;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseQuizDataStore;
import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.QuestionFilter;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.learning.core.data.CustomQuizDataBase;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class QuizDataRepository implements QuizRepository {
    private final DatabaseQuizDataStore quizDataStore = new DatabaseQuizDataStore();
    /**
     * This is the store for custom quizzes, and the CUSTOM branch of every switch below uses it.
     */
    private final DatabaseCustomQuizDataStore customQuizDataStore = new DatabaseCustomQuizDataStore();

    private final QuestionMapper questionMapper = new QuestionMapper();
    private final QuizMapper quizMapper = new QuizMapper();
    private final CustomQuizMapper customQuizMapper = new CustomQuizMapper();


    @Override
    public Single<List<Question>> getQuestionList(final int userId, QuizType quizType, final int quizId, final QuestionFilter questionFilter) {
        // Any type other than CUSTOM takes the default branch, which reads by quiz id only and
        // labels the questions STORED whatever type was passed. A null quizType makes the switch
        // throw NullPointerException.
        switch (quizType) {
            case CUSTOM:
                // The custom store also gets the user id, while the regular store below gets only
                // the quiz id.
                return customQuizDataStore.getQuestionList(userId, quizId)
                        .map(new Function<List<QuestionDataBase>, List<Question>>() {
                            @Override
                            public List<Question> apply(List<QuestionDataBase> questionDataBaseList) {
                                return questionDataBaseToQuestionList(userId, QuizType.CUSTOM, quizId, questionFilter, questionDataBaseList);
                            }
                        });
            default:
                return quizDataStore.getQuestionList(quizId)
                        .map(new Function<List<QuestionDataBase>, List<Question>>() {
                            @Override
                            public List<Question> apply(List<QuestionDataBase> questionDataBaseList) {
                                return questionDataBaseToQuestionList(userId, QuizType.STORED, quizId, questionFilter, questionDataBaseList);
                            }
                        });
        }
    }

    @Override
    public Single<List<Question>> getQuestionList(final int userId, final int categoryId, List<Integer> subjectIdList, int numberQuestion, final QuestionFilter questionFilter) {
        // The category, subject ids and numberQuestion go to the custom store. The category id is
        // then passed to the helper as the type id, with QuizType.CUSTOM.
        return customQuizDataStore.getQuestionList(userId, categoryId, subjectIdList, numberQuestion)
                .map(new Function<List<QuestionDataBase>, List<Question>>() {
                    @Override
                    public List<Question> apply(List<QuestionDataBase> questionDataBaseList) {
                        return questionDataBaseToQuestionList(userId, QuizType.CUSTOM, categoryId, questionFilter, questionDataBaseList);
                    }
                });
    }

    /**
     * Maps the records for the user, then filters by score; a question counts as wrong when its
     * score is zero or negative. For example, with scores [3, 1, 0, 2], ANSWERS_WRONG gives [0]
     * and ANSWERS_KILL gives [3, 1, 0]. Any other filter, including null, gives all four.
     */
    private List<Question> questionDataBaseToQuestionList(int userId, QuizType quizType, int typeId, QuestionFilter questionFilter, List<QuestionDataBase> listQuestionDataBase) {
        List<Question> listQuestion = questionMapper.transform(userId, listQuestionDataBase, quizType, typeId);
        // This is an identity comparison on the enum, so a null filter falls through to the
        // unfiltered branch.
        if (questionFilter == QuestionFilter.ANSWERS_WRONG) {
            List<Question> listToSend = new ArrayList<>();
            for (Question question : listQuestion) {
                if (question.getScore() <= 0) {
                    listToSend.add(question);

                }
            }
            return listToSend;
        } else if (questionFilter == QuestionFilter.ANSWERS_KILL) {
            // keep questions up to and including the first wrong one
            List<Question> listToSend = new ArrayList<>();
            boolean killSet = false;
            // The !killSet test stops the loop right after the first wrong question is added. If
            // no score is zero or below, the whole list is copied, and an empty input returns an
            // empty list.
            for (int i = 0; i < listQuestion.size() && !killSet; i++) {
                if (listQuestion.get(i).getScore() <= 0) {
                    listToSend.add(listQuestion.get(i));
                    killSet = true;
                } else {
                    listToSend.add(listQuestion.get(i));
                }
            }
            return listToSend;
        } else {
            return listQuestion;
        }
    }

    @Override
    public Single<Quiz> getDetails(final int userId, QuizType quizType, int idQuiz) {
        switch (quizType) {
            case CUSTOM:
                // Custom quiz details are read by id alone, and the user id is used only by the
                // custom mapper.
                return customQuizDataStore.getQuiz(idQuiz)
                        .map(new Function<CustomQuizDataBase, Quiz>() {
                            @Override
                            public Quiz apply(CustomQuizDataBase customQuizDataBase) {
                                return customQuizMapper.transform(userId, customQuizDataBase);
                            }
                        });
            default:
                return quizDataStore.getQuiz(idQuiz)
                        .map(new Function<QuizDataBase, Quiz>() {
                            @Override
                            public Quiz apply(QuizDataBase quizDataBase) {
                                return quizMapper.transform(userId, quizDataBase);
                            }
                        });
        }
    }

    @Override
    public Single<Boolean> setEndStatus(int userId, QuizType quizType, int idQuiz) {
        // This uses the same dispatch as getDetails: CUSTOM goes to the custom store and every
        // other type goes to the regular store.
        switch (quizType) {
            case CUSTOM:
                return customQuizDataStore.statusEnd(userId, idQuiz);
            default:
                return quizDataStore.statusEnd(userId, idQuiz);
        }
    }

    @Override
    public Single<Boolean> setCurrentQuestionId(int userId, QuizType quizType, int idQuiz, int questionId) {
        switch (quizType) {
            case CUSTOM:
                return customQuizDataStore.setCurrentQuestionId(userId, idQuiz, questionId);
            default:
                return quizDataStore.setCurrentQuestionId(userId, idQuiz, questionId);
        }
    }

    @Override
    public Single<Boolean> deleteCurrentState(int userId, QuizType quizType, int idQuiz) {
        switch (quizType) {
            case CUSTOM:
                return customQuizDataStore.deleteCurrentState(userId, idQuiz);
            default:
                return quizDataStore.deleteCurrentState(userId, idQuiz);
        }
    }

    @Override
    public Single<Boolean> addScore(int userId, int score) {
        // There is no QuizType parameter here, so the score is always written through the regular
        // quiz store.
        return quizDataStore.addScore(userId, score);
    }

}
