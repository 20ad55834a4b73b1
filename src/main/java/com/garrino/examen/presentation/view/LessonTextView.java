/*
 * View contract rendering one LessonTextItemModel, plus LoadDataView's loading and error
 * callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.LessonTextItemModel;

public interface LessonTextView extends LoadDataView {

    void renderLessonText(LessonTextItemModel lessonText);
}
