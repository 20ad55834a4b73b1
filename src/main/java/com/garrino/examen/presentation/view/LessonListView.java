/*
 * View contract for lessons. The list render takes rows typed as Object, so rows are not
 * restricted to LessonItemModel.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.LessonItemModel;

import java.util.List;

public interface LessonListView extends LoadDataView {

    void renderLesson(LessonItemModel lesson);
    void renderLessonList(List<Object> rowItemList);
}
