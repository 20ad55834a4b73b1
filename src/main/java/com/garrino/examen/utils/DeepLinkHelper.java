/*
 * Turns the path of an incoming deep-link URI into a Navigation that names the section, tab,
 * category, item or extra to open. deepLink is the entry point, and startViewWithValue reads the
 * path segments left to right: the first chooses the section and later ones refine it. Each step
 * maps a known segment name to an index and then to a resource id, so unknown names leave the
 * later fields unset. Two profile-settings links start an activity themselves and return null
 * instead of a Navigation.
 */
package com.garrino.examen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.activities.LoadingActivity;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;

import java.util.List;

public class DeepLinkHelper {

    /**
     * Path segment names matched by startViewWithValue. DP_YOUTUBE and DP_YOUTUBE_TAB_VIDEO hold
     * the same text but are compared at different positions.
     */
    private static final String DP_REVISE = "je_revise";
    private static final String DP_REVISE_TAB_LESSON = "lecons";
    private static final String DP_REVISE_TAB_QUIZ = "quiz";
    private static final String DP_KIT = "kit_du_bac";
    private static final String DP_KIT_DATES = "dates_et_heures_des_epreuves";
    private static final String DP_KIT_PAST_PAPER = "annales";
    private static final String DP_KIT_LIKELY_SUBJECT = "pronostics";
    private static final String DP_KIT_NOTES = "simulateur";
    private static final String DP_YOUTUBE = "videos";
    private static final String DP_YOUTUBE_TAB_LIVE = "live";
    private static final String DP_YOUTUBE_TAB_VIDEO = "videos";
    private static final String DP_TRAINING = "entrainement";
    private static final String DP_TRAINING_KILL = "mort_subite";
    private static final String DP_TRAINING_SUPER = "superQuiz";
    private static final String DP_TRAINING_CLASSIC = "classicQuiz";
    private static final String DP_PROFILE = "profil";
    private static final String DP_PROFILE_SETTINGS = "parametres";
    private static final String DP_PROFILE_SETTINGS_INFO = "mes_infos_perso";
    private static final String DP_PROFILE_SETTINGS_PREMIUM = "premium";
    private static final String DP_PROFILE_SETTINGS_EXAMEN = "mes_parametres_d_examen";
    private static final String DP_PROFILE_STATS = "mes_stats";
    private static final String DP_RATING = "note";

    /**
     * Returns null when the intent carries no data URI; otherwise returns the parse result, which
     * may itself be null.
     */
    public static Navigation deepLink(Context context, Intent intent) {
        if (intent.getData() != null) {
            return startViewWithValue(context, intent.getData());
        }
        return null;
    }

    /**
     * Only the path segments are read; scheme, host and query play no part. A path with no
     * segments gives null.
     */
    private static Navigation startViewWithValue(Context context, final Uri value) {
        List<String> params = value.getPathSegments();
        if (params.size() > 0) {
            String paramFirst = params.get(0);

            Navigation.NavigationBuilder navigationBuilder = null;
            int position = -1;
            // Maps the first segment to a section index. An unknown name leaves -1, which no
            // branch below handles, so the builder stays null and the method returns null.
            switch (paramFirst) {
                case DP_REVISE:
                    position = 0;
                    break;
                case DP_KIT:
                    position = 1;
                    break;
                case DP_YOUTUBE:
                    position = 2;
                    break;
                case DP_TRAINING:
                    position = 3;
                    break;
                case DP_PROFILE:
                    position = 4;
                    break;
                case DP_RATING:
                    position = 5;
                    break;
            }

            switch (position) {
                case 0:
                    // Revise path. For example, je_revise/12/lecons/34 sets category 12, the
                    // lesson tab and id 34. je_revise/12/3/quiz/7 sets category 12, chapter 3, the
                    // quiz tab and id 7.
                    navigationBuilder = new Navigation.NavigationBuilder(true).setNavigationId(R.id.nav_revision);
                    // Numeric segments go through Integer.valueOf, which throws
                    // NumberFormatException for non-numeric text; such a link falls back to the
                    // revision section alone.
                    try {
                    if (params.size() >= 2) {
                        navigationBuilder.setCategoryId(Integer.valueOf(params.get(1)));
                    }
                    if (params.size() >= 3) {
                        String reviseTab = params.get(2);
                        if (TextUtils.equals(reviseTab, DP_REVISE_TAB_LESSON)) {
                            navigationBuilder.setTabId(R.id.tab_lesson);
                            if (params.size() >= 4) {
                                navigationBuilder.setId(Integer.valueOf(params.get(3)));
                            }
                        } else if (TextUtils.equals(reviseTab, DP_REVISE_TAB_QUIZ)) {
                            navigationBuilder.setTabId(R.id.tab_quiz);
                            if (params.size() >= 4) {
                                navigationBuilder.setId(Integer.valueOf(params.get(3)));
                            }
                        } else {
                            // A third segment that is neither tab name is read as a chapter
                            // number, and the tab then comes from the fourth segment.
                            navigationBuilder.setChapter(Integer.valueOf(reviseTab));
                            if (params.size() >= 4) {
                                reviseTab = params.get(3);
                                // After a chapter, any fourth segment other than the lesson name
                                // selects the quiz tab.
                                if (TextUtils.equals(reviseTab, DP_REVISE_TAB_LESSON)) {
                                    navigationBuilder.setTabId(R.id.tab_lesson);
                                } else {
                                    navigationBuilder.setTabId(R.id.tab_quiz);
                                }
                                if (params.size() >= 5) {
                                    navigationBuilder.setId(Integer.valueOf(params.get(4)));
                                }
                            }
                        }
                    }
                    } catch (NumberFormatException e) {
                        navigationBuilder = new Navigation.NavigationBuilder(true).setNavigationId(R.id.nav_revision);
                    }
                    break;
                case 1:
                    // Kit path: the second segment picks a kit category. An unknown name opens the
                    // kit section with no category.
                    navigationBuilder = new Navigation.NavigationBuilder(true).setNavigationId(R.id.nav_kit);
                    if (params.size() >= 2) {
                        int kitId = -1;
                        switch (params.get(1)) {
                            case DP_KIT_DATES:
                                kitId = 0;
                                break;
                            case DP_KIT_LIKELY_SUBJECT:
                                kitId = 1;
                                break;
                            case DP_KIT_PAST_PAPER:
                                kitId = 2;
                                break;
                            case DP_KIT_NOTES:
                                kitId = 3;
                                break;
                        }
                        switch (kitId) {
                            case 0:
                                navigationBuilder.setCategoryId(R.id.select_exam_dates);
                                break;
                            case 1:
                                navigationBuilder.setCategoryId(R.id.select_likely_subject);
                                break;
                            case 2:
                                navigationBuilder.setCategoryId(R.id.select_past_paper);
                                break;
                            case 3:
                                navigationBuilder.setCategoryId(R.id.select_notes);
                                break;
                        }
                    }
                    break;
                case 2:
                    // Videos path: a second segment equal to the live name selects the live tab,
                    // and any other text selects the video tab.
                    navigationBuilder = new Navigation.NavigationBuilder(true).setNavigationId(R.id.nav_videos);

                    if (params.size() >= 2) {
                        if (TextUtils.equals(params.get(1), DP_YOUTUBE_TAB_LIVE)) {
                            navigationBuilder.setTabId(R.id.tab_live);
                        } else {
                            navigationBuilder.setTabId(R.id.tab_video);
                        }
                    }
                    // The third and fourth segments are joined into one extra. For example,
                    // videos/live/abc/def sets the extra abc/def, and segments after the fourth
                    // are dropped.
                    if (params.size() >= 3) {
                        String extra = params.get(2);
                        if (params.size() >= 4) {
                            extra += "/" + params.get(3);
                        }
                        navigationBuilder.setExtra(extra);
                    }
                    break;
                case 3:
                    // Training path: the second segment selects one of three quiz modes. Unknown
                    // names leave only the training section set.
                    navigationBuilder = new Navigation.NavigationBuilder(true).setNavigationId(R.id.nav_training);
                    if (params.size() >= 2) {
                        int categoryId = -1;
                        switch (params.get(1)) {
                            case DP_TRAINING_CLASSIC:
                                categoryId = 0;
                                break;
                            case DP_TRAINING_SUPER:
                                categoryId = 1;
                                break;
                            case DP_TRAINING_KILL:
                                categoryId = 2;
                                break;
                        }
                        switch (categoryId) {
                            case 0:
                                navigationBuilder.setCategoryId(R.id.select_training_classic);
                                break;
                            case 1:
                                navigationBuilder.setCategoryId(R.id.select_training_super);
                                break;
                            case 2:
                                navigationBuilder.setCategoryId(R.id.select_training_kill);
                                break;
                        }
                    }
                    break;
                case 4:
                    // Profile path: profil/mes_stats opens the stats tab and profil/parametres
                    // opens the settings tab. Under settings, a third segment picks a sub-item.
                    navigationBuilder = new Navigation.NavigationBuilder(true).setNavigationId(R.id.nav_profile);
                    if (params.size() >= 2) {
                        String paramProfile = params.get(1);
                        int tab = -1;
                        switch (paramProfile) {
                            case DP_PROFILE_STATS:
                                tab = 0;
                                break;
                            case DP_PROFILE_SETTINGS:
                                tab = 1;
                                break;
                        }
                        switch (tab) {
                            case 0:
                                navigationBuilder.setTabId(R.id.tab_stats);
                                break;
                            case 1:
                                navigationBuilder.setTabId(R.id.tab_settings);
                                if (params.size() >= 3) {
                                    String paramSettings = params.get(2);
                                    int category = -1;
                                    switch (paramSettings) {
                                        case DP_PROFILE_SETTINGS_INFO:
                                            category = 1;
                                            break;
                                        case DP_PROFILE_SETTINGS_PREMIUM:
                                            category = 2;
                                            break;
                                        case DP_PROFILE_SETTINGS_EXAMEN:
                                            category = 0;
                                            break;
                                    }
                                    // An unknown third segment keeps category at -1, so only the
                                    // settings tab is set.
                                    switch (category) {
                                        case 0:
                                            // The exam-settings link opens LoadingActivity with a
                                            // bundle built from true and yields no Navigation.
                                            // FLAG_ACTIVITY_NEW_TASK is required because the
                                            // context need not be an Activity.
                                            Intent intent = new Intent(context, LoadingActivity.class);
                                            Bundle bundle = LoadingActivity.Companion.buildBundle(true);
                                            intent.putExtras(bundle);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            navigationBuilder = null;
                                            break;
                                        case 1:
                                            navigationBuilder.setCategoryId(R.id.select_profile_infos);
                                            break;
                                        case 2:
                                            // The builder is set to null right after, so this link
                                            // returns null and the premium screen is opened
                                            // directly instead.
                                            navigationBuilder.setCategoryId(R.id.select_profile_premium);
                                            Intent premiumIntent = PremiumActivity.Companion.buildIntent(context);
                                            premiumIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(premiumIntent);
                                            navigationBuilder = null;
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case 5:
                    // The rating link sets no navigation id. It carries the action_rating resource
                    // id as its decimal text in the extra.
                    navigationBuilder = new Navigation.NavigationBuilder(true).setExtra(String.valueOf(R.id.action_rating));
                    break;
            }

            // The builder is null here when an activity was already started or no section matched.
            if (navigationBuilder != null) {
                return navigationBuilder.build();
            }
        }
        return null;
    }
}
