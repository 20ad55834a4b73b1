/*
 * Builds, once per process in onCreate, the analytics engine and the exam's repositories on top of
 * what BaseApplication sets up, and hands the same instances to every caller through its getters.
 * It also gives the device's local user a random name on first use and keeps it in its own
 * preferences file. getUserExamenId turns that name into the user's database id through the base
 * class's user repository. Every getter returns null until onCreate has run.
 */
package com.garrino.examen;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrino.examen.data.entity.repository.CategoryDataRepository;
import com.garrino.examen.data.entity.repository.ChannelDataRepository;
import com.garrino.examen.data.entity.repository.LessonDataRepository;
import com.garrino.examen.data.entity.repository.MessageChatDataRepository;
import com.garrino.examen.data.entity.repository.NewsDataRepository;
import com.garrino.examen.data.entity.repository.QuestionDataRepository;
import com.garrino.examen.data.entity.repository.QuizDataRepository;
import com.garrino.examen.data.entity.repository.ReportDataRepository;
import com.garrino.examen.data.entity.repository.StreamingVideoDataRepository;
import com.garrino.examen.data.repository.BillingDataRepository;
import com.garrino.examen.data.repository.DomainDataRepository;
import com.garrino.examen.data.repository.GeneralConditionDataRepository;
import com.garrino.examen.data.repository.MediaQuizDataRepository;
import com.garrino.examen.data.repository.RatingDataRepository;
import com.garrino.examen.data.repository.SchoolDataRepository;
import com.garrino.examen.data.repository.SearchDataRepository;
import com.garrino.examen.data.repository.UserProfileDataRepository;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.channel.repository.ChannelRepository;
import com.garrino.examen.domain.generalcondition.repository.GeneralConditionRepository;
import com.garrino.examen.domain.lesson.repository.LessonRepository;
import com.garrino.examen.domain.message.repository.MessageChatRepository;
import com.garrino.examen.domain.news.repository.NewsRepository;
import com.garrino.examen.domain.question.repository.QuestionRepository;
import com.garrino.examen.domain.quiz.repository.MediaQuizRepository;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.domain.rating.repository.RatingRepository;
import com.garrino.examen.domain.report.repository.ReportRepository;
import com.garrino.examen.domain.search.repository.SearchRepository;
import com.garrino.examen.domain.streamingvideo.repository.StreamingVideoRepository;
import com.garrino.examen.domain.userprofile.interactors.GetId;
import com.garrino.examen.domain.userprofile.repository.DomainRepository;
import com.garrino.examen.domain.userprofile.repository.SchoolRepository;
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository;
import com.garrino.examen.engine.AnalyticsEngine;
import com.garrino.reportmanager.ReportManager;

import java.util.UUID;

/**
 * The application of the bac exam: it builds the analytics engine and every repository the screens
 * ask for, and knows the local user whose progress the user database keeps.
 */
public class BApplication extends BaseApplication {

    /**
     * Preferences file and key that hold only the generated user name, apart from the content
     * database state that BaseApplication keeps.
     */
    private static final String PREFERENCES_USER = "PREFERENCES_USER";
    private static final String KEY_USER_NAME = "USER_NAME";

    /**
     * Static so that code without an Application reference can reach it through
     * getAnalyticsEngine. It stays null until onCreate sets it, and each new process builds a new
     * engine.
     */
    private static AnalyticsEngine analyticsEngine;

    /**
     * Each repository field is set once in onCreate and only read afterwards; nothing here
     * rebuilds or releases them.
     */
    private UserProfileRepository userProfileRepository;
    private CategoryRepository categoryRepository;
    private QuizRepository quizRepository;
    private QuestionRepository questionRepository;
    private LessonRepository lessonRepository;
    private MediaQuizRepository mediaQuizRepository;
    private StreamingVideoRepository streamingVideoRepository;
    private ChannelRepository channelRepository;
    private MessageChatRepository messageChatRepository;
    private NewsRepository newsRepository;
    private RatingRepository ratingRepository;
    /**
     * Kept as the concrete data class rather than a domain interface, so getBillingRepository
     * hands callers that full type.
     */
    private BillingDataRepository billingRepository;
    private SearchRepository searchRepository;
    private SchoolRepository schoolRepository;
    private DomainRepository domainRepository;
    private ReportRepository reportRepository;
    private GeneralConditionRepository generalConditionRepository;

    @Override
    public void onCreate() {
        // The base setup must run first, because it calls AssetManager.init and creates the user,
        // update and exam-date repositories. getUserExamenId relies on that user repository.
        super.onCreate();
        analyticsEngine = new AnalyticsEngine(this);
        userProfileRepository = new UserProfileDataRepository(this);
        categoryRepository = new CategoryDataRepository(this);
        quizRepository = new QuizDataRepository();
        questionRepository = new QuestionDataRepository();
        lessonRepository = new LessonDataRepository();
        mediaQuizRepository = new MediaQuizDataRepository(this);
        streamingVideoRepository = new StreamingVideoDataRepository(this);
        channelRepository = new ChannelDataRepository(this);
        messageChatRepository = new MessageChatDataRepository(this);
        newsRepository = new NewsDataRepository(this);
        ratingRepository = new RatingDataRepository(this);
        billingRepository = new BillingDataRepository();
        searchRepository = new SearchDataRepository();
        schoolRepository = new SchoolDataRepository(this);
        domainRepository = new DomainDataRepository(this);
        // The only repository built on another object rather than on this context: a ReportManager
        // aimed at ReportManager.ApiUrl.PROD.
        reportRepository = new ReportDataRepository(new ReportManager(ReportManager.ApiUrl.PROD, false));
        generalConditionRepository = new GeneralConditionDataRepository(this);
    }

    public static AnalyticsEngine getAnalyticsEngine() {
        return analyticsEngine;
    }

    /** The name of the local user, made once per installation. */
    public String getUserName() {
        // MODE_PRIVATE keeps this file readable only by this app.
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_USER, Context.MODE_PRIVATE);
        String userName = preferences.getString(KEY_USER_NAME, null);
        // Null means no name was ever stored on this installation. After app data is cleared or
        // the app is reinstalled, a new UUID is made, and with it a new local user.
        if (userName == null) {
            userName = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later call in this process already sees the stored name. For
            // example, the first call returns a fresh UUID, and every later call returns that same
            // string.
            preferences.edit().putString(KEY_USER_NAME, userName).apply();
        }
        return userName;
    }

    /** The local user's id in the user database. */
    public int getUserExamenId() {
        // A new GetId is built on each call over BaseApplication's user repository and keyed by
        // the name from getUserName, so the id stays tied to this installation's generated name.
        // The int from buildUseCaseSingle is returned directly.
        return new GetId(getUserRepository()).buildUseCaseSingle(getUserName());
    }

    public UserProfileRepository getUserProfileRepository() {
        return userProfileRepository;
    }

    public CategoryRepository getCategoryRepository() {
        return categoryRepository;
    }

    public QuizRepository getQuizRepository() {
        return quizRepository;
    }

    public QuestionRepository getQuestionRepository() {
        return questionRepository;
    }

    public LessonRepository getLessonRepository() {
        return lessonRepository;
    }

    public MediaQuizRepository getMediaQuizRepository() {
        return mediaQuizRepository;
    }

    public StreamingVideoRepository getStreamingVideoRepository() {
        return streamingVideoRepository;
    }

    public ChannelRepository getChannelRepository() {
        return channelRepository;
    }

    public MessageChatRepository getMessageChatRepository() {
        return messageChatRepository;
    }

    public NewsRepository getNewsRepository() {
        return newsRepository;
    }

    public RatingRepository getRatingRepository() {
        return ratingRepository;
    }

    public BillingDataRepository getBillingRepository() {
        return billingRepository;
    }

    public SearchRepository getSearchRepository() {
        return searchRepository;
    }

    public SchoolRepository getSchoolRepository() {
        return schoolRepository;
    }

    public DomainRepository getDomainRepository() {
        return domainRepository;
    }

    public ReportRepository getReportRepository() {
        return reportRepository;
    }

    public GeneralConditionRepository getGeneralConditionRepository() {
        return generalConditionRepository;
    }
}
