/*
 * Converts quiz database records into domain Quiz objects. The one-argument transform copies the
 * fields that do not depend on a profile. The profile overload builds on it, adding that profile's
 * status plus either its current question and progress or its final score. The collection overload
 * applies the profile overload to each record and keeps only non-null results.
 */
package com.garrino.examen.data.entity.mapper;

import androidx.annotation.Nullable;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.utils.StringUtils;
import com.garrino.learning.core.data.QuestionDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuizMapper extends EntityMapper<QuizDataBase, Quiz>
{
    /**
     * Metadata column whose value, compared with PREMIUM ignoring case, decides premium access.
     */
    private static final String META_ACCESS_TYPE = "meta_access_type";
    private static final String PREMIUM          = "Payant";
    public QuizMapper()
    {
        super();
    }
    public Quiz transform(final int profileId, @Nullable final QuizDataBase quizData)
    {
        Quiz quiz = null;
        if (quizData != null)
        {
            quiz = this.transform(quizData);
            Status status = quizData.getStatus(profileId);
            quiz.setStatus(status);
            // Only PROGRESS fills the current question and progress, and only END fills the
            // current score; other statuses leave both unset.
            switch (status)
            {
                case PROGRESS:
                    quiz.setCurrentQuestionId(quizData.getCurrentQuestionId(profileId));
                    // Progress is computed from the question id stored on the line above, so these
                    // two calls must stay in this order.
                    quiz.setProgress(this.getQuizProgress(quizData, quiz.getCurrentQuestionId()));
                    break;
                case END:
                    quiz.setCurrentScore(quizData.getCurrentScore(profileId));
                    break;
                default:
                    break;
            }
        }
        return quiz;
    }
    @Override
    public Quiz transform(@Nullable final QuizDataBase quizData)
    {
        Quiz quiz = null;
        if (quizData != null)
        {
            quiz = new Quiz(quizData.getId());
            quiz.setName(quizData.getName());
            quiz.setScore(quizData.getScore());
            quiz.setTotalScore(quizData.getTotalScore());
            quiz.setNbQuestions(quizData.getQuestions().size());
            quiz.setPremiumAccess(QuizMapper.isPremiumAccess(quizData));
        }
        return quiz;
    }
    public List<Quiz> transform(final int profileId, final Collection<QuizDataBase> quizDataCollection)
    {
        final List<Quiz> quizzesList = new ArrayList<>(quizDataCollection.size());
        Quiz quiz;
        for (final QuizDataBase quizData: quizDataCollection)
        {
            quiz = transform(profileId, quizData);
            if (quiz != null)
            {
                quizzesList.add(quiz);
            }
        }
        return quizzesList;
    }
    private int getQuizProgress(final QuizDataBase quizData, final int questionId)
    {
        final List<QuestionDataBase> questionList = quizData.getQuestions();
        // With 10 questions and the current one at index 3 this gives 3 * 100 / 10 = 30; the int
        // cast truncates, so index 2 of 3 gives 66. The lookup finds a match only if
        // QuestionDataBase equality treats this id-only instance as equal to the stored question.
        return (int) (questionList.indexOf(new QuestionDataBase(questionId)) * 100f / questionList.size());
    }
    static boolean isPremiumAccess(final QuizDataBase quizData)
    {
        return StringUtils.equalsIgnoreCase(QuizMapper.PREMIUM, (String) quizData.getColumn(QuizMapper.META_ACCESS_TYPE));
    }
}
