/*
 * View contract rendering one NewsDetailsModel, with LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.NewsDetailsModel;

public interface NewsDetailsView extends LoadDataView {

    void renderNewsDetails(NewsDetailsModel newsDetailsModel);

}
