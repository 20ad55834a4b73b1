/*
 * Declares the user profile data contract: connection state, an id lookup by page, profile
 * details, login by authentication type, logout, role and premium checks, and score and quiz
 * statistics, most returned asynchronously as RxJava Single results.
 */
package com.garrino.examen.domain.userprofile.repository;

import androidx.core.util.Pair;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.user.Role;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;

import io.reactivex.Single;

import java.util.List;

public interface UserRepository {
	boolean isConnected();
	int getId(String page);
	/**
	 * Each result pairs a category with a float score; categoryId is a boxed Integer, so unlike
	 * the int parameters it can be null.
	 */
	Single<List<Pair<Category, Float>>> getSubjectWithAverageScoreList(int profileId, int topicId, List<Integer> subjectIds, List<Integer> optionIds, Integer categoryId);
	Single<List<Quiz>> getQuizFailedList(int numberQuestionLeft, String subjectId);
	Single<User> details();
	Single<User> connect(AuthenticationType authenticationType);
	Single<Integer> getNbQuizzesEnd(String featureId, long dateInMilliseconds);
	Single<Boolean> isPremium();
	Single<Role> getRole();
	void logout();
}
