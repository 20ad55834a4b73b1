/*
 * Caches the title, image, expand/collapse button and date container of one exam-dates row for an
 * adapter to bind.
 */
package com.garrino.examen.presentation.ui.adapters.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.R
import com.garrino.examen.R as ExamenR

class ExamDatesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup is cast with as, so a missing id or a view of another type throws when the
     * holder is created.
     */
    val title = itemView.findViewById<View>(R.id.title) as TextView
    val image = itemView.findViewById<View>(ExamenR.id.image) as ImageView
    val buttonExpandCollapse = itemView.findViewById<View>(ExamenR.id.buttonExpandCollapse) as ImageButton
    val containerDate = itemView.findViewById<View>(ExamenR.id.container_date) as ViewGroup
}
