/*
 * Lists schools, showing each one's name and a line built from its town and department code, and
 * reports a tapped school to the listener registered through setOnItemClickListener. setDataList
 * swaps the whole list and rebinds every row.
 */
package com.garrino.examen.presentation.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garrino.examen.R
import com.garrino.examen.presentation.model.learning.SchoolItemModel
import com.garrino.examen.presentation.ui.adapters.holders.SchoolViewHolder

private const val TAG = "SchoolListAdapter"

class SchoolListAdapter : RecyclerView.Adapter<SchoolViewHolder>() {

    private var dataList: List<SchoolItemModel>  = emptyList()
    private var onItemClickListener: (OnItemClickListener)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchoolViewHolder {
        return SchoolViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_school, parent, false)
        )
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: SchoolViewHolder, position: Int) {
        val item = dataList[position]
        holder.title.text = item.name
        // The string resource is formatted with the town first and the department code second.
        holder.description.text = holder.itemView.context.resources.getString(
            R.string.school_town_code,
            item.town,
            item.departmentCode
        )
        // The listener is read when the row is tapped, not when it is bound, so one set after
        // binding still gets clicks; with none set, taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onSchoolItemClicked(item)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setDataList(list: List<SchoolItemModel>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onSchoolItemClicked(schoolItemModel: SchoolItemModel)
    }
}
