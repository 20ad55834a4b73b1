/*
 * Lets the user pick two languages from a list loaded through a presenter, showing the same
 * entries as two rows of buttons, one row per choice, and reporting whether the chosen pair is
 * acceptable. initPresenter builds the presenter from a repository. When the view is attached, it
 * hides itself and asks the presenter for the list that belongs to the database id stored in
 * shared preferences, and the presenter answers through renderLanguageList or the error methods.
 * Each tap records the chosen id and name for its row, marks only that button, and passes the
 * result of isValid to the listener. initPresenter must run before attachment, because
 * onAttachedToWindow calls the presenter it creates.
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
import com.garrino.examen.domain.category.interactors.GetLanguageListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryItemModelDataMapper;
import com.garrino.examen.presentation.presenter.LanguageListPresenter;
import com.garrino.examen.presentation.view.LanguageListView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class LanguageSelectorView extends LinearLayout implements LanguageListView {

    /**
     * Means a row has no choice yet; both selected ids start at this value, and isValid rejects
     * it.
     */
    public static final int NO_DEFINED = -1;
    /**
     * Id given to the extra entry appended after the loaded languages; it is the only id that
     * isValid lets both rows share.
     */
    public static final int OTHER = -1234;
    private int firstLanguageSelectedId = NO_DEFINED;
    private String firstLanguageSelectedName = "";
    private int secondLanguageSelectedId = NO_DEFINED;
    private String secondLanguageSelectedName = "";
    /**
     * Set when the presenter delivers a null or empty list; while it is true, isValid accepts any
     * state.
     */
    private boolean noLanguageToDisplay;

    public LanguageSelectorView(Context context) {
        this(context, null);
    }

    public LanguageSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before bindView, since the flexbox lookups search the inflated
        // layout.
        init();
        bindView();
    }

    private OnLanguageSelectedListener listener;
    private LanguageListPresenter languageListPresenter;
    private FlexboxLayout firstLanguageFlexbox;
    private FlexboxLayout secondLanguageFlexbox;
    private LayoutInflater inflater;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hidden until the language list has been loaded
        setVisibility(GONE);
        // Needs initPresenter to have run first; otherwise languageListPresenter is still null at
        // this point.
        languageListPresenter.initialize(this, SharedPrefUtils.getIdDataBase(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the presenter stop its work when the view leaves the window.
        languageListPresenter.onStop();
    }

    @Override
    public void renderLanguageList(List<CategoryItemModel> languageItemModels) {
        // A null or empty list counts as having no languages: the view stays hidden and the
        // listener's onLanguageEmpty is called, so a listener must already be set when such a list
        // arrives.
        if(languageItemModels != null && languageItemModels.size() > 0) {
            noLanguageToDisplay = false;
            // Both rows are cleared first, so a repeated delivery replaces the buttons instead of
            // adding to them; the ids and names chosen earlier are kept.
            firstLanguageFlexbox.removeAllViews();
            secondLanguageFlexbox.removeAllViews();
            final CategoryItemModel otherCategoryItemModel = new CategoryItemModel(OTHER);
            otherCategoryItemModel.setName(getResources().getString(R.string.language_other));
            // The extra entry is appended to the list that was passed in, so with three loaded
            // languages each row ends up with four buttons.
            languageItemModels.add(otherCategoryItemModel);
            for (final CategoryItemModel language : languageItemModels) {
                // The button is inflated with this view as parent only to get layout params;
                // attachToRoot is false so that it can be added to the flexbox instead.
                Button button = (Button) inflater.inflate(R.layout.item_class_choice, this, false);
                button.setText(language.getName());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectFirstLanguage(view, language);
                    }
                });
                firstLanguageFlexbox.addView(button);

                // The second row needs its own button because a view can have only one parent.
                Button button2 = (Button) inflater.inflate(R.layout.item_class_choice, this, false);
                button2.setText(language.getName());
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectSecondLanguage(view, language);
                    }
                });
                secondLanguageFlexbox.addView(button2);
            }
            // Set View visible
            setVisibility(VISIBLE);
        }
        else {
            noLanguageToDisplay = true;
            listener.onLanguageEmpty();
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

    public void setOnLanguagesSelectedListener(OnLanguageSelectedListener onLanguagesSelectedListener) {
        this.listener = onLanguagesSelectedListener;
    }

    public int getFirstLanguageSelectedId() {
        return firstLanguageSelectedId;
    }

    public String getFirstLanguageSelectedName() {
        return firstLanguageSelectedName;
    }

    public int getSecondLanguageSelectedId() {
        return secondLanguageSelectedId;
    }

    public String getSecondLanguageSelectedName() {
        return secondLanguageSelectedName;
    }

    /**
     * Worked cases: with no choice in either row the result is false; ids 3 and 3 give false;
     * OTHER and OTHER give true; 3 and 5 give true. After an empty delivery it always returns
     * true.
     */
    public boolean isValid() {
        if(!noLanguageToDisplay) {
            if (firstLanguageSelectedId == NO_DEFINED || secondLanguageSelectedId == NO_DEFINED ) {
                return false;
            }
            else if(firstLanguageSelectedId == secondLanguageSelectedId) {
                if(firstLanguageSelectedId == OTHER && secondLanguageSelectedId == OTHER) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        return true;
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_language_selector, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    /**
     * Builds the use case and the mapper around the given repository; call it before the view is
     * attached.
     */
    public void initPresenter(CategoryRepository repository) {
        final GetLanguageListUseCase getLanguageListUseCase = new GetLanguageListUseCase(repository);
        final CategoryItemModelDataMapper categoryItemModelDataMapper = new CategoryItemModelDataMapper();
        languageListPresenter = new LanguageListPresenter(getLanguageListUseCase, categoryItemModelDataMapper);
    }

    private void bindView() {
        firstLanguageFlexbox = findViewById(R.id.first_languages_flexbox);
        secondLanguageFlexbox = findViewById(R.id.second_languages_flexbox);
    }

    /**
     * Selecting is not a toggle: tapping the current button keeps it selected, and every other
     * button in the first row is cleared, so at most one stays marked.
     */
    private void selectFirstLanguage(View view, CategoryItemModel categoryItemModel) {
        view.setSelected(true);
        firstLanguageSelectedId = categoryItemModel.getId();
        firstLanguageSelectedName = categoryItemModel.getName();
        for (int i = 0; i < firstLanguageFlexbox.getChildCount(); i++) {
            View child = firstLanguageFlexbox.getChildAt(i);
            if (child != view) child.setSelected(false);
        }
        notifyListener();
    }

    /**
     * Works like selectFirstLanguage, but for the second row and its fields.
     */
    private void selectSecondLanguage(View view, CategoryItemModel categoryItemModel) {
        view.setSelected(true);
        secondLanguageSelectedId = categoryItemModel.getId();
        secondLanguageSelectedName = categoryItemModel.getName();
        for (int i = 0; i < secondLanguageFlexbox.getChildCount(); i++) {
            View child = secondLanguageFlexbox.getChildAt(i);
            if (child != view) child.setSelected(false);
        }
        notifyListener();
    }

    private void notifyListener() {
        // Reports validity after every tap, including taps that leave the pair invalid; when no
        // listener is set, nothing is reported.
        if (listener != null) listener.onLanguageSelected(isValid());
    }
}
