/*
 * Builds a Question by combining a question record and a quiz record from one data store, and
 * writes the user's answers back to that store. The two reads run through Single.zip, so the
 * result arrives only after both succeed and fails if either one fails. The quiz name and a LaTeX
 * flag read from the quiz record are then set on the mapped question.
 */
package com.garrino.examen.data.entity.repository;

import com.garrino.examen.data.entity.mapper.QuestionMapper;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseQuestionDataStore;
import com.garrino.examen.domain.question.Question;
import com.garrino.examen.domain.question.repository.QuestionRepository;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

import java.util.HashMap;
import java.util.List;

public class QuestionDataRepository implements QuestionRepository {
    private final DatabaseQuestionDataStore questionDataStore = new DatabaseQuestionDataStore();

    private final QuestionMapper questionMapper = new QuestionMapper();

    public QuestionDataRepository() {
    }

    @Override
    public Single<Question> getQuestion(final int userId, final int questionId, final QuizType quizType, final int quizId) {
        // the quiz is looked up through the question id
        return Single.zip(questionDataStore.getQuestion(questionId), questionDataStore.getQuiz(questionId), new BiFunction<QuestionDataBase, QuizDataBase, Question>() {
            @Override
            public Question apply(QuestionDataBase questionDataBase, QuizDataBase quizDataBase) throws Exception {
                // The quiz type and quiz id come from the caller, not from the loaded quiz record,
                // and are handed to the mapper as given.
                Question question = questionMapper.transform(userId, questionDataBase, quizType, quizId);
                question.setQuizName(quizDataBase.getName());
                question.setHasLatex(isHasLatex(quizDataBase));
                return question;
            }
        });
    }

    private static boolean isHasLatex(QuizDataBase quizDataBase) {
        // Any exception while reading the column, such as a value that is not a String, makes the
        // flag false rather than failing the whole zip.
        try {
            return StringUtils.equalsIgnoreCase("true", (String) quizDataBase.getColumn("meta_quiz_latex"));
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public Single<Boolean> setAnswerList(int userId, int quizId, QuizType quizType, int questionId, List<Integer> ids) {
        return questionDataStore.setAnswers(userId, quizId, quizType, questionId, ids);
    }

    @Override
    public Single<Boolean> setAnswerList(int userId, int quizId, QuizType quizType, int questionId, HashMap<String, String> userAnswerList) {
        return questionDataStore.setAnswers(userId, quizId, quizType, questionId, userAnswerList);
    }

}
