package com.garrino.examen.presentation.presenter

import com.garrino.examen.presentation.model.learning.SectorItemModel
import com.garrino.examen.presentation.view.SectorListView

/**
 * Presenter that controls communication between views and models of the presentation
 * layer.
 */
class SectorListPresenter {

    lateinit var view: SectorListView

    /**
     * Initializes the presenter and renders the given sector list.
     */
    fun initialize(view: SectorListView, sectorList: List<SectorItemModel>) {
        // The view must be assigned first, since reading the lateinit view before assignment
        // throws.
        this.view = view
        this.view.renderSectorList(sectorList)
    }

}
