/*
 * View contract for chapters that renders one CategoryChapterItemModel or a list of them, plus
 * LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.CategoryChapterItemModel;

import java.util.List;

public interface ChaptersView extends LoadDataView {


    void renderChapter(CategoryChapterItemModel chaptersItemModel);

    void renderChapters(List<CategoryChapterItemModel> chaptersItemModelList);
}
