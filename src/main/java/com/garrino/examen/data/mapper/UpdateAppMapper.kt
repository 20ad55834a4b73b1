/*
 * Turns an optional update entity into an UpdateApp. A null entity means no update, while
 * otherwise updateRequired chooses REQUIRED or RECOMMENDED and the version code and text are
 * copied.
 */
package com.garrino.examen.data.mapper

import com.garrino.examen.data.entity.UpdateAppEntity
import com.garrino.examen.domain.updateapp.UpdateApp
import com.garrino.examen.domain.updateapp.UpdateType

fun updateAppMapper(updateAppEntity: UpdateAppEntity?): UpdateApp {
    return if (updateAppEntity == null)
        // Only the type is given here; the other fields take UpdateApp's defaults.
        UpdateApp(type = UpdateType.NONE)
    else {
        UpdateApp(
            type = if (updateAppEntity.updateRequired) UpdateType.REQUIRED else UpdateType.RECOMMENDED,
            updateCurrentVersionCode = updateAppEntity.updateCurrentVersionCode,
            updateText = updateAppEntity.updateText
        )
    }
}
