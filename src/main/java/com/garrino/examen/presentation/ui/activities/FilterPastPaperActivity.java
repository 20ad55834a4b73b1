/*
 * Shows the past papers of one category as a vertical filter list. onCreate reads the Category
 * parcel from the intent, then builds a mapper keyed on its id and a presenter over its past paper
 * list. Each onStart hands this activity to the presenter, which calls renderFilterPastPaperList
 * to fill the adapter.
 */
package com.garrino.examen.presentation.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.learning.FilterPastPaper;
import com.garrino.examen.presentation.model.learning.mapper.FilterPastPaperItemModelMapper;
import com.garrino.examen.presentation.presenter.FilterPastPaperListPresenter;
import com.garrino.examen.presentation.ui.adapters.FilterPastPaperAdapter;
import com.garrino.examen.presentation.view.FilterPastPaperView;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.SortedSet;

public class FilterPastPaperActivity extends BaseActivity implements FilterPastPaperView {

    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private Category category;

    private FilterPastPaperListPresenter filterPastPaperListPresenter;

    private FilterPastPaperAdapter adapter;

    /**
     * Callers attach this bundle as intent extras; onCreate reads the same EXTRA_CATEGORY key
     * back.
     */
    public static Bundle buildBundle(Category category) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_CATEGORY, category);
        return extras;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.FilterPastPaperThemeNight);
        } else {
            setTheme(R.style.FilterPastPaperTheme);
        }

        setContentView(R.layout.activity_filter_past_paper);

        if (getIntent() != null && getIntent().getExtras() != null) {
            category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        }

        // The mapper and the adapter both take the category id, so items are mapped and displayed
        // for the same category.
        FilterPastPaperItemModelMapper filterPastPaperItemModelMapper =
                new FilterPastPaperItemModelMapper(this, category.getId());
        filterPastPaperListPresenter = new FilterPastPaperListPresenter(category.getPastPaperList(), filterPastPaperItemModelMapper);

        initToolbar();
        bindView();
    }

    private void bindView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_filter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterPastPaperAdapter(category.getId());
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);
        // getSupportActionBar is checked for null before the title and up arrow are set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_filter));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter runs again on every start. The adapter created in bindView during onCreate
        // already exists by the time results are rendered.
        filterPastPaperListPresenter.initialize(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves the same as the back button.
        onBackPressed();
        return false;
    }

    @Override
    public void renderFilterPastPaperList(SortedSet<FilterPastPaper> filterPastPapers) {
        // A null set is ignored and the adapter keeps its current rows.
        if (filterPastPapers != null) {
            adapter.setData(filterPastPapers);
        }
    }
}
