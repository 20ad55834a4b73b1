/*
 * Caches the three text views of one search result row (its name, category name and type) for an
 * adapter to set when binding.
 */
package com.garrino.examen.presentation.ui.adapters.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrino.examen.R

class SearchLessonQuizViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
    val name : TextView = itemView.findViewById(R.id.item_search_name)
    val categoryName : TextView = itemView.findViewById(R.id.item_search_category_name)
    val type : TextView = itemView.findViewById(R.id.item_search_type)
}
