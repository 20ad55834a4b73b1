/*
 * Shows the likely subjects given at construction as item models on a LikelySubjectListView.
 * Nothing is loaded asynchronously. initialize stores the view, then immediately maps and renders
 * the list, so the view must be able to draw when initialize is called.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.category.LikelySubject;
import com.garrino.examen.presentation.model.learning.LikelySubjectItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LikelySubjectItemModelMapper;
import com.garrino.examen.presentation.view.LikelySubjectListView;

import java.util.List;

public class LikelySubjectListPresenter {

    private final List<LikelySubject> likelySubjectList;
    private final LikelySubjectItemModelMapper likelySubjectItemModelMapper;

    private LikelySubjectListView view;

    public LikelySubjectListPresenter(List<LikelySubject> likelySubjectList,
                                      LikelySubjectItemModelMapper likelySubjectItemModelMapper) {

        this.likelySubjectList = likelySubjectList;
        this.likelySubjectItemModelMapper = likelySubjectItemModelMapper;
    }

    public void initialize(LikelySubjectListView view) {
        this.view = view;
        showInView(likelySubjectList);
    }

    private void showInView(List<LikelySubject> likelySubjectList) {
        final List<LikelySubjectItemModel> likelySubjectItemModelList = likelySubjectItemModelMapper.transform(likelySubjectList);

        // view is non-null here because initialize assigns it just before calling showInView.
        view.renderLikelySubject(likelySubjectItemModelList);
    }
}
