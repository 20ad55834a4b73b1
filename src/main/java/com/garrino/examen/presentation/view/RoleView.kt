package com.garrino.examen.presentation.view

import com.garrino.examen.domain.user.Role

/**
 * View contract for showing a single Role, built on LoadDataView.
 */
interface RoleView : LoadDataView {
    /**
     * Render a role in the UI.
     *
     * @param role The [Role] that will be shown.
     */
    fun renderRole(role: Role)
}
