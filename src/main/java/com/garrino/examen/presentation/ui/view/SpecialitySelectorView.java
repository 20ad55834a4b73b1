/*
 * Owns a SpecialityListPresenter that loads the specialities for the database id read from
 * SharedPrefUtils and reports back through the SpecialityListView callbacks. initPresenter must
 * run before the view is attached, because onAttachedToWindow uses the presenter at once;
 * detaching calls its onStop. A non-empty list is copied and makes the view visible. An empty or
 * null list marks the choice as not needed and tells the listener. setValue stores the picker's
 * answer, and isValid and the getters hand it to the owning screen.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetSpecialityListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.learning.SpecialityItemModel;
import com.garrino.examen.presentation.model.learning.mapper.SpecialityItemModelDataMapper;
import com.garrino.examen.presentation.presenter.SpecialityListPresenter;
import com.garrino.examen.presentation.view.SpecialityListView;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The speciality part of ClassChoiceActivity: once the level's specialities are loaded, a tap asks
 * the listener to open the picker (SpecialityActivity) with them, and setValue takes its answer.
 */
public class SpecialitySelectorView extends LinearLayout implements SpecialityListView {

    private final List<SpecialityItemModel> specialities = new ArrayList<>();
    /**
     * Each setValue call replaces the whole content, and getSpecialitySelectedId returns this same
     * list, not a copy.
     */
    private final List<Integer> specialitySelectedId = new ArrayList<>();
    private String specialitySelectedName = "";
    /**
     * Set by renderSpecialityList; when true, isValid passes with no selection.
     */
    private boolean noSpecialityToDisplay;

    private OnSpecialitySelectedListener listener;
    private SpecialityListPresenter specialityListPresenter;
    private TextView valueView;

    public SpecialitySelectorView(Context context) {
        this(context, null);
    }

    public SpecialitySelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialitySelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_speciality_selector, this, true);
        setOrientation(VERTICAL);
        valueView = findViewById(R.id.speciality_value);
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the live list, which a later renderSpecialityList clears and refills.
                if (listener != null) listener.onOpenViewSpecialitySelected(specialities);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hidden until the speciality list has been loaded
        setVisibility(GONE);
        // Throws NullPointerException if initPresenter has not been called yet.
        specialityListPresenter.initialize(this, SharedPrefUtils.getIdDataBase(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        specialityListPresenter.onStop();
    }

    public void initPresenter(CategoryRepository repository) {
        specialityListPresenter = new SpecialityListPresenter(new GetSpecialityListUseCase(repository), new SpecialityItemModelDataMapper());
    }

    public void setOnSpecialitySelectedListener(OnSpecialitySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void renderSpecialityList(List<SpecialityItemModel> specialityItemModels) {
        // Example: a list of 3 specialities makes the selector visible, while an empty list leaves
        // it GONE and makes isValid true.
        if (specialityItemModels != null && specialityItemModels.size() > 0) {
            noSpecialityToDisplay = false;
            specialities.clear();
            specialities.addAll(specialityItemModels);
            setVisibility(VISIBLE);
        } else {
            noSpecialityToDisplay = true;
            if (listener != null) listener.onSpecialityEmpty();
        }
    }

    /** The picker's answer: the names as shown, and the ids in the same order. */
    public void setValue(String names, List<Integer> ids) {
        specialitySelectedName = names;
        specialitySelectedId.clear();
        // ids must not be null, because addAll throws on null.
        specialitySelectedId.addAll(ids);
        valueView.setText(names);
        if (listener != null) listener.onSpecialitySelected();
    }

    /** Valid when there is nothing to choose, or when at least one speciality is chosen. */
    public boolean isValid() {
        // Example: with specialities loaded and none picked, isValid stays false until setValue
        // receives at least one id.
        return noSpecialityToDisplay || !specialitySelectedId.isEmpty();
    }

    public List<Integer> getSpecialitySelectedId() {
        return specialitySelectedId;
    }

    public String getSpecialitySelectedName() {
        return specialitySelectedName;
    }

    /**
     * No loading indicator is shown; the view simply stays hidden until the list arrives.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorInternet() {
        Toast.makeText(getContext(), getContext().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
    }
}
