/*
 * View contract rendering categories paired with a Float score, using the androidx Pair with the
 * CategoryItemModel first and the score second.
 */
package com.garrino.examen.presentation.view;

import androidx.core.util.Pair;

import com.garrino.examen.presentation.model.learning.CategoryItemModel;

import java.util.List;

public interface SubjectWithAverageScoreListView extends LoadDataView {

    void renderSubjectWithAverageScoreList(List<Pair<CategoryItemModel, Float>> specialities);
}
