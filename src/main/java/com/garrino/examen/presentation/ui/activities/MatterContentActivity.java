/*
 * Shows a subject's or category's content as a pager with a lesson page and a quiz page, or as a
 * single page when the intent says only one kind exists. onCreate reads the extras written by
 * buildBundle, then builds the toolbar, the tab listener and the pager adapter, and then jumps to
 * the tab named in the incoming Navigation. The navigation field is shared by the adapter, the
 * search menu and newNavigation. newNavigation selects a page and forwards a Navigation to the
 * live list fragments of that kind. Search results come back through onActivityResult and are
 * routed the same way.
 */
package com.garrino.examen.presentation.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.ui.fragments.home.tabs.LessonListFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.QuizListFragment;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MatterContentActivity extends AppCompatActivity implements NavigationProvider {

    /**
     * Page count when both lessons and quizzes exist; getCount uses 1 otherwise.
     */
    private static final int NUMBER_TABS = 2;
    /**
     * Intent extra keys written by both buildBundle overloads and read back in onCreate; renaming
     * a key on one side only makes onCreate read null or the default true flags.
     */
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    private static final String KEY_SUBJECT_NAME = "SUBJECT_NAME";
    private static final String KEY_NAVIGATION = "NAVIGATION";
    private static final String KEY_HAS_LESSON = "HAS_LESSON";
    private static final String KEY_HAS_QUIZ = "HAS_QUIZ";
    private String categoryName;
    private String subjectName;
    private boolean hasQuiz;
    private boolean hasLesson;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Overload without a subject name: onCreate then reads a null subject, so the toolbar shows
     * the category name.
     */
    public static Bundle buildBundle(Navigation navigation, String categoryName, boolean hasLesson, boolean hasQuiz) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(KEY_NAVIGATION, navigation);
        mBundle.putString(CATEGORY_NAME, categoryName);
        mBundle.putBoolean(KEY_HAS_LESSON, hasLesson);
        mBundle.putBoolean(KEY_HAS_QUIZ, hasQuiz);
        return mBundle;
    }

    /**
     * Navigation taken from the intent, kept whole (tab id included) for this instance even after
     * onCreate resets the intent's copy.
     */
    private Navigation navigation;

    public static Bundle buildBundle(Navigation navigation, String categoryName, String subjectName, boolean hasLesson, boolean hasQuiz) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(KEY_NAVIGATION, navigation);
        mBundle.putString(CATEGORY_NAME, categoryName);
        mBundle.putString(KEY_SUBJECT_NAME, subjectName);
        mBundle.putBoolean(KEY_HAS_LESSON, hasLesson);
        mBundle.putBoolean(KEY_HAS_QUIZ, hasQuiz);
        return mBundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be chosen before setContentView, since it styles the inflated layout.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        setContentView(R.layout.activity_matter_content);
        if (getIntent() != null) {
            categoryName = getIntent().getStringExtra(CATEGORY_NAME);
            subjectName = getIntent().getStringExtra(KEY_SUBJECT_NAME);
            // A missing flag counts as present, so an intent without these extras gets both tabs.
            hasQuiz = getIntent().getBooleanExtra(KEY_HAS_QUIZ, true);
            hasLesson = getIntent().getBooleanExtra(KEY_HAS_LESSON, true);
            navigation = getIntent().getParcelableExtra(KEY_NAVIGATION);
            // The intent's copy is replaced by one carrying only the navigation, category and
            // chapter ids, so a later read of that extra no longer sees the tab targeting; the
            // field still holds the full value.
            if (navigation != null) {
                getIntent().putExtra(KEY_NAVIGATION, resetNavigation());
            }
        }

        // bindView must run after the extras are read, because initToolbar takes its title from
        // them. It must also run before fillView, which needs the tab layout and the pager.
        bindView();
        fillView();
    }

    /**
     * Builds a Navigation with only the navigation id, category id and chapter of the current one;
     * the adapter builds the same stripped copy for the page that the navigation does not target.
     */
    private Navigation resetNavigation() {
        Navigation.NavigationBuilder navigationBuilder = new Navigation.NavigationBuilder();
        navigationBuilder.setNavigationId(navigation.getNavigationId());
        navigationBuilder.setCategoryId(navigation.getCategoryId());
        navigationBuilder.setChapter(navigation.getChapterId());
        return navigationBuilder.build();
    }

    private void bindView() {
        tabLayout = findViewById(R.id.type_content_tabs);
        viewPager = findViewById(R.id.viewpager);

        initToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(R.menu.menu_search_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search starts from the current navigation plus the visible tab. The result comes back
        // through onActivityResult under request code SearchActivity.REQUEST_SEARCH.
        if (item.getItemId() == R.id.action_search) {

            // Starts from a copy of the current navigation and overrides its tab id: LESSON sends
            // the lesson tab id, and any other value of tabSelected sends the quiz tab id.
            Navigation.NavigationBuilder newNavigation = new Navigation.NavigationBuilder(navigation);
            if (tabSelected == TabSelected.LESSON) {
                newNavigation.setTabId(R.id.tab_lesson);
            } else {
                newNavigation.setTabId(R.id.tab_quiz);
            }

            Bundle bundle = SearchActivity.Companion.buildBundle(newNavigation.build());

            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, SearchActivity.REQUEST_SEARCH);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);

        // A null or empty subject name falls back to the category name as the title.
        if (TextUtils.isEmpty(subjectName)) {
            toolbar.setTitle(categoryName);
        } else {
            toolbar.setTitle(subjectName);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void fillView() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With two tabs, position 0 means lessons and position 1 means quizzes. With one
                // tab, the kind is whichever flag is set, and it is QUIZ when hasLesson is false.
                if (hasQuiz && hasLesson) {
                    if (tab.getPosition() == 0) {
                        tabSelected = TabSelected.LESSON;
                    } else {
                        tabSelected = TabSelected.QUIZ;
                    }
                } else if (hasLesson) {
                    tabSelected = TabSelected.LESSON;
                } else {
                    tabSelected = TabSelected.QUIZ;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tab strip is shown only when there are two pages.
        if (hasQuiz && hasLesson) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // The quiz page is position 1 when both kinds exist, or the only page when there
                // are quizzes but no lessons. For example, hasLesson=false and hasQuiz=true gives
                // one page whose position 0 lands here; every other case goes to the lesson
                // branch.
                if ((position == 1 && hasLesson && hasQuiz) || (position == 0 && hasQuiz && !hasLesson)) {
                    // Only the page that the navigation targets gets it whole. The other page gets
                    // a copy stripped to the navigation, category and chapter ids, so it does not
                    // act on targeting meant for the other tab.
                    if (navigation.getTabId() == R.id.tab_quiz) {
                        return QuizListFragment.newInstance(navigation, categoryName, subjectName);
                    } else {
                        Navigation.NavigationBuilder newNavigation = new Navigation.NavigationBuilder();
                        newNavigation.setNavigationId(navigation.getNavigationId());
                        newNavigation.setCategoryId(navigation.getCategoryId());
                        newNavigation.setChapter(navigation.getChapterId());
                        return QuizListFragment.newInstance(newNavigation.build(), categoryName, subjectName);
                    }
                } else {
                    String categoryName;
                    if (TextUtils.isEmpty(subjectName)) {
                        categoryName = MatterContentActivity.this.categoryName;
                    } else {
                        categoryName = MatterContentActivity.this.categoryName;
                    }
                    if (navigation.getTabId() == R.id.tab_lesson) {
                        return LessonListFragment.newInstance(navigation, categoryName);
                    } else {
                        Navigation.NavigationBuilder newNavigation = new Navigation.NavigationBuilder();
                        newNavigation.setNavigationId(navigation.getNavigationId());
                        newNavigation.setCategoryId(navigation.getCategoryId());
                        newNavigation.setChapter(navigation.getChapterId());
                        return LessonListFragment.newInstance(newNavigation.build(), categoryName);
                    }
                }
            }

            @Override
            public int getCount() {
                return hasQuiz && hasLesson ? NUMBER_TABS : 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 1 gets the quiz title; every other position gets the lesson title.
                switch (position) {
                    case 1:
                        return getString(R.string.title_tab_quizz);
                }
                return getString(R.string.title_tab_lessons);
            }
        };
        viewPager.setAdapter(adapter);
        // Links the tabs to the pager so that choosing a tab changes the page and the reverse; the
        // listener added above keeps tabSelected in step.
        tabLayout.setupWithViewPager(viewPager);
        // Runs last, once the adapter is attached, so that setCurrentItem has pages to move to.
        goToTabWithNotifData();
    }

    private void goToTabWithNotifData() {
        // No navigation, or a tab id of 0, opens the first page; anything else is routed the same
        // way as a search result.
        if (navigation == null || navigation.getTabId() == 0) {
            viewPager.setCurrentItem(0, false);
        } else {
            newNavigation(navigation);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a successful search result is routed; its Navigation sits under the same key as the
        // incoming extra.
        if (resultCode == Activity.RESULT_OK && requestCode == SearchActivity.REQUEST_SEARCH) {
            newNavigation((Navigation) resultData.getParcelableExtra(KEY_NAVIGATION));
        }
    }

    @Override
    public void newNavigation(Navigation navigation) {
        // Any tab id other than the quiz tab counts as lessons: lesson fragments get the
        // navigation and page 0 opens. The quiz tab id sends it to quiz fragments and opens page
        // 1.
        if (navigation.getTabId() != R.id.tab_quiz) {
            propagation(LessonListFragment.class, navigation);
            viewPager.setCurrentItem(0, false);
        } else {
            propagation(QuizListFragment.class, navigation);
            viewPager.setCurrentItem(1, false);
        }

    }

    /**
     * Forwards the navigation to every fragment the fragment manager currently holds that is an
     * instance of aClass; the cast needs those classes to implement NavigationProvider, or it
     * throws ClassCastException.
     */
    private void propagation(Class aClass, Navigation navigation) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (aClass.isInstance(fragment)) {
                    ((NavigationProvider) fragment).newNavigation(navigation);
                }
            }
        }
    }

    private enum TabSelected {
        LESSON, QUIZ
    }

    /**
     * Content kind of the selected tab; written only by the tab listener in fillView and read when
     * search is opened.
     */
    private TabSelected tabSelected;
}
