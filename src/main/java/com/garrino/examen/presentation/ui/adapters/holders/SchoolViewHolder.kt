/*
 * Caches the name and description text views of one school row so an adapter can fill them without
 * looking them up again.
 */
package com.garrino.examen.presentation.ui.adapters.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrino.examen.R

class SchoolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title : TextView = itemView.findViewById(R.id.item_school_name)
    val description : TextView = itemView.findViewById(R.id.item_school_description)
}
