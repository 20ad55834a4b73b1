/*
 * Wraps account access and user statistics. Sign-in, profile, premium status and role come from
 * DigiAuth, while user ids, finished-quiz counts, failed quizzes and average scores come from a
 * local user data store. Results are mapped into domain objects, and along the way user properties
 * and tags are sent to analytics. The connected check in details, isPremium and getRole runs when
 * the method is called, not when the returned Single is subscribed. A Single built while signed
 * out therefore keeps giving the signed-out answer.
 */
package com.garrino.examen.data.entity.repository;

import androidx.core.util.Pair;

import com.garrino.api.digiAuth.DigiAuth;
import com.garrino.examen.BApplication;
import com.garrino.examen.data.entity.mapper.QuizMapper;
import com.garrino.examen.data.entity.mapper.SubjectWithScoreMapper;
import com.garrino.examen.data.entity.mapper.UserMapper;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseUserDataStore;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.user.Role;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.repository.UserRepository;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.SendTagKt;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserDataRepository implements UserRepository {

    private static final String TAG = "UserDataRepository";
    private final UserMapper userMapper = new UserMapper();
    private final QuizMapper quizMapper = new QuizMapper();
    private final SubjectWithScoreMapper subjectWithScoreMapper = new SubjectWithScoreMapper();
    private final DatabaseUserDataStore userDataStore = new DatabaseUserDataStore();

    @Override
    public int getId(String username) {
        // This is a synchronous lookup, unlike the other store calls, which return Singles.
        return userDataStore.getId(username);
    }

    @Override
    public Single<User> connect(final AuthenticationType authenticationType) {
        return DigiAuth.getToken(authenticationType).map(new Function<KeyCloakAccessToken, User>() {
            @Override
            public User apply(KeyCloakAccessToken keyCloakAccessToken) {
                // The 'inscrit' property is logged before mapping. If the mapper then throws, the
                // error handler below also logs 'non-inscrit'.
                BApplication.getAnalyticsEngine().logUserProperty("inscrit");
                return userMapper.transform(keyCloakAccessToken);
            }
        }).onErrorResumeNext(new Function<Throwable, Single<User>>() {
            @Override
            public Single<User> apply(final Throwable throwable) {
                // On any failure, including a failed mapping above, the same error is re-emitted
                // after a one-second timer. Callers see the failure delayed by a second rather
                // than recovered.
                BApplication.getAnalyticsEngine().logUserProperty("non-inscrit");
                return Single.timer(1, TimeUnit.SECONDS).flatMap(new Function<Long, SingleSource<User>>() {
                    @Override
                    public SingleSource<User> apply(Long delay) {
                        return Single.error(throwable);
                    }
                });
            }
        });
    }

    @Override
    public Single<User> details() {
        if (DigiAuth.isConnected()) {
            return DigiAuth.getToken(false).map(new Function<KeyCloakAccessToken, User>() {
                @Override
                public User apply(KeyCloakAccessToken keyCloakAccessToken) {
                    return userMapper.transform(keyCloakAccessToken);
                }
            });
        } else {
            // Fails at once with a plain Exception when no account is connected, without calling
            // DigiAuth.getToken.
            return Single.error(new Exception("No selected account"));
        }
    }

    @Override
    public Single<Boolean> isPremium() {
        if (isConnected()) {
            return DigiAuth.isSubscribed()
                    .onErrorReturn(new Function<Throwable, Boolean>() {
                        @Override
                        public Boolean apply(Throwable throwable) {
                            LogUtils.log(TAG, throwable);
                            return false;
                        }
                    })
                    .doOnSuccess(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isPremium) {
                            premiumEvent(isPremium);
                        }
                    });
        } else {
            // Signed-out users get false without any premium event or analytics property being
            // sent.
            return Single.just(false);
        }
    }

    @Override
    public Single<Role> getRole() {
        if (isConnected()) {
            return Single.zip(DigiAuth.isSubscribed(), DigiAuth.hasRealmRole("digipass"), new BiFunction<Boolean, Boolean, Role>() {
                @Override
                public Role apply(Boolean isSubscribed, Boolean hasDigiPassRole) {
                    // The digipass realm role wins over a subscription: role true gives
                    // PREMIUM_DIGI_PASS whatever isSubscribed is. Role false with a subscription
                    // gives PREMIUM_APP, and both false give NONE. Unlike in isPremium, an error
                    // from either source fails the zip.
                    return hasDigiPassRole ?
                            Role.PREMIUM_DIGI_PASS :
                            isSubscribed ? Role.PREMIUM_APP : Role.NONE;
                }
            });
        } else {
            return Single.just(Role.NONE);
        }
    }

    @Override
    public boolean isConnected() {
        return DigiAuth.isConnected();
    }

    @Override
    public void logout() {
        DigiAuth.logout();
    }

    @Override
    public Single<Integer> getNbQuizzesEnd(String subjectType, long timeStamp) {
        return userDataStore.getNbQuizzesEnd(subjectType, timeStamp);
    }

    @Override
    public Single<List<Quiz>> getQuizFailedList(final int userId, String subjectKey) {
        return userDataStore.getQuizFailedList(subjectKey)
                .map(new Function<List<QuizDataBase>, List<Quiz>>() {
                    @Override
                    public List<Quiz> apply(List<QuizDataBase> quizDataBaseList) {
                        return quizMapper.transform(userId, quizDataBaseList);
                    }
                });
    }

    @Override
    public Single<List<Pair<Category, Float>>> getSubjectWithAverageScoreList(int userId, int quizLimit, List<Integer> categoryIdList, List<Integer> activeCategoryIdList, Integer period) {
        // All arguments go to the store unchanged, and the pair list it returns is converted as a
        // whole by the subject mapper.
        return userDataStore.getLastScoreAverageBySubject(userId, quizLimit, categoryIdList, activeCategoryIdList, period).map(new Function<List<Pair<CategoryDataBase, Float>>, List<Pair<Category, Float>>>() {
            @Override
            public List<Pair<Category, Float>> apply(@io.reactivex.annotations.NonNull List<Pair<CategoryDataBase, Float>> pairList) {
                return subjectWithScoreMapper.transform(pairList);
            }
        });
    }

    /**
     * Sends the premium and subscribe tags, then sets the analytics user property to 'premium'. A
     * signed-in user who is not premium is set back to 'inscrit'.
     */
    private void premiumEvent(boolean isPremium) {
        SendTagKt.sendTagPremium(isPremium);
        SendTagKt.sendTagSubscribe();
        if (isPremium) {
            BApplication.getAnalyticsEngine().logUserProperty("premium");
        } else {
            BApplication.getAnalyticsEngine().logUserProperty("inscrit");
        }
    }

}
