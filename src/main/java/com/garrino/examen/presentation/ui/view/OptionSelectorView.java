/*
 * Shows options loaded through a presenter as a row of toggle buttons and keeps the id and name of
 * the single chosen option. initPresenter builds the presenter from a repository. When the view is
 * attached, it hides itself and asks the presenter for the options of the database id stored in
 * shared preferences, and it shows the buttons once a non-empty list arrives. A tap selects its
 * button and clears the others, or clears the choice if that button was already selected; no
 * listener is notified, so callers read the result through the getters. initPresenter must run
 * before attachment.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetOptionListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryItemModelDataMapper;
import com.garrino.examen.presentation.presenter.OptionListPresenter;
import com.garrino.examen.presentation.view.OptionListView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class OptionSelectorView extends LinearLayout implements OptionListView {

    /**
     * -1 means nothing is chosen; it is restored whenever the chosen button is tapped again.
     */
    private int optionSelectedId = -1;
    private String optionSelectedName = "";

    public OptionSelectorView(Context context) {
        this(context, null);
    }

    public OptionSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OptionSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        bindView();
    }

    private OptionListPresenter optionListPresenter;
    private FlexboxLayout optionFlexbox;
    private LayoutInflater inflater;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hidden until the option list has been loaded
        setVisibility(GONE);
        // Uses the presenter created by initPresenter, which must already exist at this point.
        optionListPresenter.initialize(this, SharedPrefUtils.getIdDataBase(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        optionListPresenter.onStop();
    }

    @Override
    public void renderOptionList(List<CategoryItemModel> optionItemModels) {
        // A null or empty list changes nothing: no buttons are built and visibility stays as it
        // was, which is hidden just after attachment.
        if(optionItemModels != null && optionItemModels.size() > 0) {
            // Earlier buttons are removed so a repeated delivery replaces them; the stored choice
            // is not reset.
            optionFlexbox.removeAllViews();
            for (final CategoryItemModel option : optionItemModels) {
                Button button = (Button) inflater.inflate(R.layout.item_class_choice, this, false);
                button.setText(option.getName());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectOption(view, option);
                    }
                });
                optionFlexbox.addView(button);
            }

            // Set View visible
            setVisibility(VISIBLE);
        }
    }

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

    public int getOptionSelectedId() {
        return optionSelectedId;
    }

    public String getOptionSelectedName() {
        return optionSelectedName;
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_option_selector, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    public void initPresenter(CategoryRepository repository) {
        final GetOptionListUseCase getOptionListUseCase = new GetOptionListUseCase(repository);
        final CategoryItemModelDataMapper categoryItemModelDataMapper = new CategoryItemModelDataMapper();
        optionListPresenter = new OptionListPresenter(getOptionListUseCase, categoryItemModelDataMapper);
    }

    private void bindView() {
        optionFlexbox = findViewById(R.id.option_flexbox);
    }

    private void selectOption(View view, CategoryItemModel categoryItemModel) {
        // Tapping the chosen button again deselects it and restores the empty choice; tapping a
        // different button selects it and clears every other button, so at most one is marked.
        if (view.isSelected()) {
            view.setSelected(false);
            optionSelectedId = -1;
            optionSelectedName = "";
        } else {
            view.setSelected(true);
            optionSelectedId = categoryItemModel.getId();
            optionSelectedName = categoryItemModel.getName();
            for (int i = 0; i < optionFlexbox.getChildCount(); i++) {
                View child = optionFlexbox.getChildAt(i);
                if (child != view) child.setSelected(false);
            }
        }
    }
}
