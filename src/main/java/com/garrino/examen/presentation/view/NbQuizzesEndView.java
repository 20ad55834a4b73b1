/*
 * View contract that renders a single integer count, plus LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

public interface NbQuizzesEndView extends LoadDataView {
    void renderNbQuizzesEnd(int nbNew);
}
