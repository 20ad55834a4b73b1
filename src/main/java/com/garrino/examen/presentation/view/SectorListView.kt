package com.garrino.examen.presentation.view

import com.garrino.examen.presentation.model.learning.SectorItemModel

/**
 * View contract for the sector list, built on LoadDataView.
 */
interface SectorListView : LoadDataView {
    /**
     * Render a sector list in the UI.
     *
     * @param sectorList Collection of [SectorItemModel] that will be shown.
     */
    fun renderSectorList(sectorList: List<SectorItemModel>)
}
