/*
 * Contract for a screen that shows user profile data for editing.
 */
package com.garrino.examen.presentation.view

import com.garrino.examen.presentation.model.core.UserProfileEditModel

interface UserProfileEditView : LoadDataView {

    fun renderUser(useProfileEditModel: UserProfileEditModel)

}
