/*
 * View contract rendering a list of likely-subject items; it does not extend LoadDataView, so it
 * has no loading or error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.LikelySubjectItemModel;

import java.util.List;

public interface LikelySubjectListView {

    void renderLikelySubject(List<LikelySubjectItemModel> likelySubjects);
}
