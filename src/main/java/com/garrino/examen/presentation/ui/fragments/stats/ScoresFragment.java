/*
 * Shows each subject's average score as a bar on a fixed 0 to 10 chart, with one bar per item in
 * the list handed to the view. onCreate builds the presenter from a use case over the
 * application's user repository. onViewCreated looks up the views, tints the spinner, configures
 * the chart and wires the series button. onStart reads the saved option, language, speciality and
 * database preferences and passes them to the presenter. The view-interface methods then switch
 * between loading, error, empty and chart states, and fillChartIfHasScore rebuilds the shared
 * label map that the x-axis formatter reads.
 */
package com.garrino.examen.presentation.ui.fragments.stats;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.userprofile.interactors.GetSubjectWithAverageScoreListUseCase;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.mapper.SubjectWithScoreItemModelMapper;
import com.garrino.examen.presentation.presenter.SubjectWithAverageScoreListPresenter;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.view.ScoreMarkerView;
import com.garrino.examen.presentation.view.SubjectWithAverageScoreListView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ScoresFragment extends Fragment implements SubjectWithAverageScoreListView {

    /**
     * Maps a bar's index to its subject model, so the x-axis formatter can turn a bar position
     * into a name. It is cleared and refilled on every render, and it must hold an entry for every
     * index the axis asks for.
     */
    private final SparseArray<CategoryItemModel> xAxisLabels = new SparseArray<>();

    private SubjectWithAverageScoreListPresenter subjectWithAverageScoreListPresenter;

    private View emptyView;
    private ProgressBar loadingView;
    private BarChart chart;
    private XAxis xAxis;
    private Button seriesButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, before any view exists; onStart
        // later gives it this view and the filters.
        GetSubjectWithAverageScoreListUseCase subjectWithAverageScoreListUseCase = new GetSubjectWithAverageScoreListUseCase(
                ((BApplication) getActivity().getApplication()).getUserRepository());
        subjectWithAverageScoreListPresenter = new SubjectWithAverageScoreListPresenter(
                subjectWithAverageScoreListUseCase, new SubjectWithScoreItemModelMapper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_scores, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        fillView();
    }

    private void bindView(View view) {
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        emptyView = view.findViewById(R.id.view_empty);
        chart = view.findViewById(R.id.chart);
        seriesButton = view.findViewById(R.id.scores_series_btn);
    }

    private void fillView() {
        // ContextCompat.getColor needs a context, so the spinner is tinted only while the fragment
        // is attached.
        if(getContext() != null) {
            loadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        initChart();

        seriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Display series
                if(getActivity() != null) {
                    ((HomeActivity) getActivity()).displayFragmentFromNavigation(new Navigation.NavigationBuilder()
                            .setNavigationId(R.id.nav_revision)
                            .build());
                }
            }
        });
    }

    private void initChart() {
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        // Touch stays on so the marker can appear on a tapped bar, while scaling is turned off
        // below so the 0 to 10 axis keeps its size.
        chart.setTouchEnabled(true);
        chart.setFitBars(true);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setScaleEnabled(false);

        //Marker
        ScoreMarkerView mv = new ScoreMarkerView(getContext(), R.layout.view_score_marker);
        // The chart shows this marker view over the highlighted bar.
        chart.setMarker(mv);

        //X-Axis
        xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are turned 90 degrees so long subject names run vertically under narrow bars.
        xAxis.setLabelRotationAngle(90);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is a bar's x position, and the int cast turns it into the label index,
                // for example 2.0 gives key 2. A label count equal to the bar count keeps every
                // requested value inside the map.
                return xAxisLabels.get((int)value).getName();
            }
        });

        //Y-Axis
        YAxis yAxis = chart.getAxisLeft();
        // The scale is fixed at 0 to 10 whatever the data holds, and ten labels are requested
        // across that range.
        yAxis.setAxisMaximum(10);
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(10);
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);

        if(getContext() != null) {
            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, typedValue.data holds the resolved colour, which is
            // then shared by the x-axis labels, the y-axis labels and the grid.
            getContext().getTheme().resolveAttribute(R.attr.colorTextSecondary, typedValue, true);
            int colorSecondaryText = typedValue.data;
            xAxis.setTextColor(colorSecondaryText);
            yAxis.setGridColor(colorSecondaryText);
            yAxis.setTextColor(colorSecondaryText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs each time the fragment starts, so the chart reloads with the current
        // preferences.
        List<Integer> languageList =  new ArrayList<>();
        // A negative stored id means no option is chosen and is sent as null. For example -1 gives
        // null and 3 gives 3.
        Integer optionId = SharedPrefUtils.getOptionId(getContext()) >= 0 ?
                SharedPrefUtils.getOptionId(getContext()) : null;

        // Each language id is added only when it is zero or more, so the list holds zero, one or
        // two ids.
        if(SharedPrefUtils.getFirstLanguageId(getContext()) >= 0) {
            languageList.add(SharedPrefUtils.getFirstLanguageId(getContext()));
        }
        if(SharedPrefUtils.getSecondLanguageId(getContext()) >= 0) {
            languageList.add(SharedPrefUtils.getSecondLanguageId(getContext()));
        }

        subjectWithAverageScoreListPresenter.initialize(this,
                ((BApplication) getActivity().getApplication()).getUserExamenId(),
                SharedPrefUtils.getIdDataBase(getContext()),
                languageList,
                SharedPrefUtils.getSpecialityListId(getContext()),
                optionId);
    }

    @Override
    public void showError(String message) {
        // The snackbar is anchored to the activity's content root; requireActivity throws if the
        // fragment is detached.
        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The spinner replaces both the chart and the empty view. hideLoading hides only the
        // spinner and leaves renderSubjectWithAverageScoreList to choose which of the other two
        // appears.
        loadingView.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void renderSubjectWithAverageScoreList(List<Pair<CategoryItemModel, Float>> subjectWithAverageScoreItemsModelList) {
        // The empty view is shown when no item has a score, which includes an empty list.
        boolean hasScores = fillChartIfHasScore(subjectWithAverageScoreItemsModelList);

        if(!hasScores) {
            emptyView.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when at least one pair has a non-null score. A null score becomes a zero-height
     * bar, so bar indexes stay aligned with the labels. For example [(A, 7.5), (B, null)] gives
     * entries (0, 7.5) and (1, 0) and returns true. When every score is null, the chart data is
     * left untouched and the chart is hidden by the caller.
     */
    private boolean fillChartIfHasScore(List<Pair<CategoryItemModel, Float>> subjectWithAverageScoreItemsModelList) {
        //Building xAxis labels and data
        xAxisLabels.clear();
        List<BarEntry> data = new ArrayList<>();
        boolean hasScores = false;
        for (int i = 0; i < subjectWithAverageScoreItemsModelList.size(); i++) {
            Pair<CategoryItemModel, Float> subjectWithAverageScoreItemModel
                    = subjectWithAverageScoreItemsModelList.get(i);

            xAxisLabels.put(i, subjectWithAverageScoreItemModel.first);

            if(subjectWithAverageScoreItemModel.second != null) {
                data.add(new BarEntry(i, subjectWithAverageScoreItemModel.second));
                hasScores = true;
            } else {
                data.add(new BarEntry(i, 0));
            }
        }

        if(hasScores) {
            // Requesting one label per bar makes the formatter receive each bar index.
            xAxis.setLabelCount(data.size());

            //Init data set
            BarDataSet set = new BarDataSet(data, null);
            set.setDrawValues(false);
            if(getContext() != null) {
                set.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }

            //Fill chart
            BarData barData = new BarData(set);
            // The bars sit one x unit apart, so a width of 0.9 leaves a 0.1 gap between
            // neighbouring bars.
            barData.setBarWidth(0.9f);
            chart.setData(barData);
            chart.invalidate();
        }

        return hasScores;
    }
}
