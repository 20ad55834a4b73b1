/*
 * Holds a domain's id, optional name and its sectors for display.
 */
package com.garrino.examen.presentation.model.learning

class DomainItemModel(val id: String, val name : String?,
                       val sectorList : List<SectorItemModel>){
}
