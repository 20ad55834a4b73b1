package com.garrino.examen.presentation.view

import com.garrino.examen.presentation.model.learning.DomainItemModel

/**
 * View contract for the domain list screen, built on LoadDataView.
 */
interface DomainListView : LoadDataView {
    /**
     * Render a domain list in the UI.
     *
     * @param domainList Collection of [DomainItemModel] that will be shown.
     */
    fun renderDomainList(domainList: List<DomainItemModel>)
}
