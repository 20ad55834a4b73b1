/*
 * Wraps Firebase Analytics so the app reports screens, events and a role user property under fixed
 * string names. Both public logEvent overloads build a Bundle and pass it to one private logEvent,
 * which shortens long keys before sending. Some constants contain a %1$s positional placeholder
 * and need formatting, for example with String.format, before use, because this class never
 * formats them. Screen tracking and the role property go straight to the Firebase instance.
 */
package com.garrino.examen.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEngine {

    private static final String TAG = AnalyticsEngine.class.getSimpleName();

    /**
     * User property key that logUserProperty writes; the PROPERTY_ROLE_* constants below are the
     * values defined for it.
     */
    private static final String PROPERTY_ROLE = "role";

    public static final String PROPERTY_ROLE_UNKNOWN = "non-inscrit";
    public static final String PROPERTY_ROLE_REGISTERED = "inscrit";
    public static final String PROPERTY_ROLE_PREMIUM = "premium";

    /**
     * Screen names; SCREEN_PAST_PAPER and SCREEN_SUPER_QUIZ carry a %1$s slot, so
     * String.format(SCREEN_PAST_PAPER, "Maths") yields "Annales_Maths".
     */
    public static final String SCREEN_NEWS = "Actus_Liste";
    public static final String SCREEN_QUIZ_LIST = "Liste_Quiz";
    public static final String SCREEN_LESSON_LIST = "Liste_Lecon";
    public static final String SCREEN_NOTES = "Ma_note";
    public static final String SCREEN_QUIZ_RESULT = "Bilan_Quiz";
    public static final String SCREEN_LESSON = "Cours_ouvert";
    public static final String SCREEN_PAST_PAPER = "Annales_%1$s";
    public static final String SCREEN_PAST_PAPER_CATEGORY = "Annales";
    public static final String SCREEN_EXAM = "Exam";
    public static final String SCREEN_SUPER_QUIZ = "SuperQuiz_%1$s";
    public static final String SCREEN_SUPER_QUIZ_RESULT = "Superquiz_resultat";
    public static final String SCREEN_LIVE = "Live_live";
    public static final String SCREEN_VIDEOS = "Live_replay";
    public static final String SCREEN_STATS = "Mes_stats";
    public static final String SCREEN_SETTINGS = "Parametres";
    public static final String SCREEN_CLASS_CHOICE = "Onboarding_Choix_Spe_LVE";
    public static final String SCREEN_GOALS = "Objectifs";
    public static final String SCREEN_LOGIN = "Authentification";
    public static final String SCREEN_KIT = "Tab_Kit_bac";
    public static final String SCREEN_YOUTUBE = "Tab_Live";
    public static final String SCREEN_PROFILE = "Tab_Mon_bac";
    public static final String SCREEN_REVISE = "Tab_Je_revise";
    public static final String SCREEN_START_SUPER_QUIZ = "Tab_Superquiz";
    public static final String SCREEN_LIKELY_SUBJECT = "Sujets_probables";

    /**
     * Event keys for logEvent; the %1$s patterns (the *_CATEGORY keys, EVENT_EXAM, ITEM_SUPER_QUIZ
     * and ITEM_LOGIN_ECHEC) must be formatted first, or the literal placeholder text is sent.
     */
    public static final String EVENT_ABOUT = "clic_a_propos";
    public static final String EVENT_QUIZ_RESUME = "clic_resume_quizz";
    public static final String EVENT_QUIZ_CLOSE = "clic_close_quizz";
    public static final String EVENT_START_APP = "validation_reviser";
    public static final String EVENT_NEWS = "clic_bandeau_actu";
    public static final String EVENT_QUIZ_OPEN = "clic_quiz";
    public static final String EVENT_QUIZ_FAILED = "clic_serie_a_recommencer";
    public static final String EVENT_QUIZ_LINKED = "Clic_quiz_associe";
    public static final String EVENT_QUESTION_RESULT = "clic_review_question";
    public static final String EVENT_LESSON_OPEN = "Clic_lecon";
    public static final String EVENT_PAST_PAPER_OPEN = "clic_annales_matiere";
    public static final String EVENT_PAST_PAPER_OPEN_PDF = "clic_annales_matiere_annale";
    public static final String EVENT_VIDEO_OPEN = "clic_replay";
    public static final String EVENT_LIVE_ADD_CALENDAR = "clic_calendrier_live";
    public static final String EVENT_LIVE_OPEN = "clic_lancer_live";
    public static final String EVENT_CLASSIC_QUIZ_START = "ClassicQuiz_Debut";
    public static final String EVENT_KILL_QUIZ_START = "MortSubite_Debut";
    public static final String EVENT_SUPER_QUIZ_START = "SuperQuiz_Debut";
    public static final String EVENT_CLASSIC_QUIZ_RESULT = "ClassicQuiz_Fini";
    public static final String EVENT_KILL_QUIZ_RESULT = "MortSubite_Fini";
    public static final String EVENT_SUPER_QUIZ_RESULT = "SuperQuiz_Fini";
    public static final String EVENT_CLASSIC_QUIZ_CATEGORY = "ClassicQuiz_%1$s";
    public static final String EVENT_KILL_QUIZ_CATEGORY = "MortSubite_%1$s";
    public static final String EVENT_SUPER_QUIZ_CATEGORY = "SuperQuiz_%1$s";
    public static final String EVENT_SCREEN_BECOME_PREMIUM = "Premium_Clic_Devenir_Premium";
    public static final String EVENT_CATEGORY = "Clic_categorie";
    public static final String ITEM_SUPER_QUIZ = "questions_%1$s";
    public static final String EVENT_LESSON_BECOME_PREMIUM = "Lesson_Clic_Devenir_Premium";
    public static final String EVENT_EXPLANATION_BECOME_PREMIUM = "Explication_Clic_Devenir_Premium";
    public static final String EVENT_QUIZ_BECOME_PREMIUM = "Quiz_Clic_Devenir_Premium";
    public static final String EVENT_EXAM = "Exam_%1$s";
    public static final String EVENT_APPS = "clic_apps";
    public static final String EVENT_CHOICE_LV1 = "Choix_LV1";
    public static final String EVENT_CHOICE_LV2 = "Choix_LV2";
    public static final String EVENT_CHOICE_SPE = "Choix_Spe";
    public static final String EVENT_CHOICE_OPT = "Choix_Option";
    public static final String EVENT_GOALS_MODIFIED = "clic_modif_objectif";
    public static final String EVENT_SETTINGS_BECAME_PREMIUM = "Param_Clic_Devenir_Premium";
    public static final String EVENT_GOALS_14_SERIES = "Objectif_Clic_14_series";
    public static final String EVENT_GOALS_21_SERIES = "Objectif_Clic_21_series";
    public static final String EVENT_GOALS_28_SERIES = "Objectif_Clic_28_series";
    public static final String EVENT_GOALS_7_SERIES = "Objectif_Clic_7_series";
    public static final String EVENT_GOALS_LATER = "Objectif_Clic_PlusTard";
    public static final String EVENT_GOALS_REMOVE = "Objectif_Clic_Suppression";
    public static final String EVENT_LOGIN_ECHEC = "Onboarding_connexion_echec";
    public static final String EVENT_LOGIN_SUCCESS = "Onboarding_connexion_succes";
    public static final String EVENT_LOGIN_ABANDON = "Onboarding_connexion_abandon";
    public static final String EVENT_LOGIN_AUTH_REGISTER = "Onboarding_clic_inscription";
    public static final String EVENT_LOGIN_AUTH_CONNECT = "Onboarding_clic_connexion";
    public static final String EVENT_LOGIN_LATER = "Onboarding_clic_plustard";
    public static final String EVENT_CHAT_DOMAIN = "validation_domaines";
    public static final String EVENT_CHAT_FIRST_NAME = "validation_prenom";
    public static final String EVENT_CHAT_BIRTHDAY = "validation_date_naissance";
    public static final String EVENT_CHAT_NEWSLETTER_PARTNER = "validation_newsletter_partenaire";
    public static final String EVENT_CHAT_NEWSLETTER_GARRINO = "validation_newsletter_digi";
    public static final String EVENT_CHAT_STATUS = "validation_statut";
    public static final String EVENT_CHAT_POSTAL = "validation_code_postal";
    public static final String EVENT_CHAT_SCHOOL = "validation_etablissement";
    /**
     * Its prefix is 27 characters long, so used as an event key, a formatted value reaches the
     * 38-character limit once the argument has 11 or more characters.
     */
    public static final String ITEM_LOGIN_ECHEC = "Onboarding_connexion_echec_%1$s";

    /**
     * Length limit used by logEvent: keys of this length or longer are cut to their first 38
     * characters.
     */
    private static final int MAX_NAME_FIREBASE = 38;


    /**
     * Obtained once in the constructor and used by every logging method.
     */
    private final FirebaseAnalytics firebaseAnalytics;

    /**
     * The context is only used to look up the FirebaseAnalytics instance and is not stored.
     */
    public AnalyticsEngine(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs with no parameters; an empty Bundle is still passed so the private overload has
     * somewhere to put ITEM_NAME if it truncates the key.
     */
    public void logEvent(String key) {
        logEvent(key, new Bundle());
    }

    /**
     * Sends eventName as the Firebase ITEM_NAME parameter of the event logged under key.
     */
    public void logEvent(String key, String eventName) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);

        logEvent(key, bundle);
    }

    /**
     * Shared path for both public overloads; it may add to the bundle it is given before sending
     * it.
     */
    private void logEvent(String key, Bundle bundle) {

        // Long event names are truncated; the full name is kept as item name
        if(key.length() >= MAX_NAME_FIREBASE ) {
            // A key of exactly 38 characters also enters this branch: substring leaves it
            // unchanged, but ITEM_NAME is still set. A 45-character key is sent as its first 38
            // characters.
            String shortKey = key.substring(0, MAX_NAME_FIREBASE);
            // Replaces any ITEM_NAME already in the bundle, including one set by logEvent(key,
            // eventName).
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, key);
            key = shortKey;
        }

        firebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Firebase's setCurrentScreen takes the screen name before the class name, the reverse of this
     * method's parameter order.
     */
    public void logDisplayScreen(Activity activity, String className, String screenName) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, className);
    }

    /**
     * The value is sent as given; it is not checked against the PROPERTY_ROLE_* constants.
     */
    public void logUserProperty(String value) {
        firebaseAnalytics.setUserProperty(PROPERTY_ROLE, value);
    }
}
