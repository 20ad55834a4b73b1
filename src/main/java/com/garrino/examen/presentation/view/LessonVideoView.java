/*
 * View contract rendering one LessonVideoItemModel, plus LoadDataView's loading and error
 * callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.LessonVideoItemModel;

public interface LessonVideoView extends LoadDataView {

    void renderLessonVideo(LessonVideoItemModel lessonVideo);
}
