/*
 * Lists lesson and quiz search results with their name, category and a type label, and passes a
 * tapped result to the listener given to setOnItemClickListener. setDataList replaces the list and
 * rebinds all rows, so the shown results always match the last list passed in.
 */
package com.garrino.examen.presentation.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrino.examen.R
import com.garrino.examen.domain.search.Type
import com.garrino.examen.presentation.model.learning.SearchLessonQuizItemModel
import com.garrino.examen.presentation.ui.adapters.holders.SearchLessonQuizViewHolder

private const val TAG = "SearchLessonQuizAdapter"

class SearchLessonQuizAdapter : RecyclerView.Adapter<SearchLessonQuizViewHolder>() {

    private var dataList: List<SearchLessonQuizItemModel>  = emptyList()
    private var onItemClickListener: (OnItemClickListener)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchLessonQuizViewHolder {
        return SearchLessonQuizViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_lesson_quiz, parent, false)
        )
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: SearchLessonQuizViewHolder, position: Int) {
        val item = dataList[position]
        holder.name.text = item.name
        holder.categoryName.text = item.categoryName
        // Only Type.LESSON gets the lesson label; every other type value is shown as a quiz.
        if (item.type == Type.LESSON) {
            holder.type.text = holder.itemView.context.getString(R.string.lessonType)
        } else {
            holder.type.text = holder.itemView.context.getString(R.string.quizType)
        }
        // Each bind sets a new handler capturing this row's item, so a recycled holder reports the
        // item it now shows; taps are ignored until a listener is set.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onSearchLessonQuizItemClicked(item)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setDataList(list: List<SearchLessonQuizItemModel>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    /**
     * Single callback that receives the model of the tapped row.
     */
    interface OnItemClickListener {
        fun onSearchLessonQuizItemClicked(searchLessonQuizItemModel: SearchLessonQuizItemModel)
    }
}
