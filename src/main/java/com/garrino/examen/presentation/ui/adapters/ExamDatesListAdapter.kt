/*
 * Shows a list of exam groups, each with a title, an image loaded through Picasso and a
 * collapsible block of dates built by hand inside the row. Rows come from the list given to
 * setDataList. The expanded flag lives on each ExamDatesModel itself, so the click handler flips
 * it and rebinds the row to show or hide the date block. Each date becomes either a one-line view
 * or a day header with one row per test.
 */
package com.garrino.examen.presentation.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garrino.examen.R
import com.garrino.examen.presentation.model.core.ExamDatesModel
import com.garrino.examen.presentation.ui.adapters.holders.ExamDatesViewHolder
import com.squareup.picasso.Picasso

class ExamDatesListAdapter : RecyclerView.Adapter<ExamDatesViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setDataList is called.
     */
    private var dataList: List<ExamDatesModel>  = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamDatesViewHolder {
        return ExamDatesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_exam_dates, parent, false)
        )
    }
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ExamDatesViewHolder, position: Int) {
        val item = dataList[position]
        holder.title.text = item.title
        Picasso.get().load(item.image).into(holder.image)
        // With exactly one row there is nothing to collapse: the toggle is hidden and the model is
        // forced to expanded, a change that stays on the model for later binds.
        if (itemCount == 1) {
            holder.buttonExpandCollapse.visibility = View.GONE
            item.expandInfo = true
        } else {
            holder.buttonExpandCollapse.visibility = View.VISIBLE
        }
        // A negative attribute in a state set means that state is off, so the toggle's drawable
        // shows its checked look only while the item is expanded.
        holder.buttonExpandCollapse.setImageState(
            intArrayOf(if (item.expandInfo) android.R.attr.state_checked else -android.R.attr.state_checked),
            true)
        // Flips the model's flag, updates the icon at once, then rebinds this position so the date
        // block's visibility is recomputed from the new flag.
        holder.buttonExpandCollapse.setOnClickListener {
            item.expandInfo = !item.expandInfo
            when(item.expandInfo) {
                true -> {
                    holder.buttonExpandCollapse.setImageState(
                        intArrayOf(android.R.attr.state_checked),
                        true)
                }
                false -> {
                    holder.buttonExpandCollapse.setImageState(
                        intArrayOf(-android.R.attr.state_checked),
                        true)
                }
            }
            notifyItemChanged(position)
        }
        // Holders are reused, so the date views from the previous binding must be cleared or they
        // would pile up under the new ones.
        holder.containerDate.removeAllViews()
        item.dateList.forEachIndexed { index, date ->
            when {
                // Exactly one test gives the compact layout with day, hour and name; any other
                // count, zero included, gives a day header with one row per test, e.g. three tests
                // give one header and three hour/name rows.
                date.testList.size == 1 -> {
                    val singleDateView = LayoutInflater.from(holder.itemView.context)
                        .inflate(R.layout.item_single_date, null, false)
                    val dayHour =
                        singleDateView.findViewById<TextView>(R.id.day_hour)
                    val test = singleDateView.findViewById<TextView>(R.id.test)
                    val pointer = singleDateView.findViewById<View>(R.id.pointer)
                    // Only the first date gets extra top spacing, 16 dp on the text and 22 dp on
                    // the pointer; the casts require these views to sit in a LinearLayout and a
                    // ConstraintLayout in the inflated layout.
                    if (index == 0) {
                        val params = dayHour.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(
                            0,
                            holder.itemView.resources.getDimensionPixelSize(R.dimen.size_16_dp),
                            0,
                            0
                        )
                        dayHour.layoutParams = params
                        var layoutparams =
                            pointer.layoutParams as ConstraintLayout.LayoutParams
                        layoutparams.setMargins(
                            0,
                            holder.itemView.resources.getDimensionPixelSize(R.dimen.size_22_dp),
                            0,
                            0
                        )
                        pointer.layoutParams = layoutparams
                    }
                    // Day and hour of the date's only test, joined by one space.
                    dayHour.text = date.day + " " + date.testList[0].hour
                    test.text = date.testList[0].name
                    holder.containerDate.addView(singleDateView)
                }
                else ->{
                    val moreDateView = LayoutInflater.from(holder.itemView.context)
                        .inflate(R.layout.item_more_date, null, false)
                    val day = moreDateView.findViewById<TextView>(R.id.day)
                    val pointer = moreDateView.findViewById<View>(R.id.pointer)
                    // Same first-date spacing as the single-test branch, applied to the day
                    // header.
                    if (index == 0) {
                        val params = day.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(
                            0,
                            holder.itemView.resources.getDimensionPixelSize(R.dimen.size_16_dp),
                            0,
                            0
                        )
                        day.layoutParams = params
                        var layoutparams =
                            pointer.layoutParams as ConstraintLayout.LayoutParams
                        layoutparams.setMargins(
                            0,
                            holder.itemView.resources.getDimensionPixelSize(R.dimen.size_22_dp),
                            0,
                            0
                        )
                        pointer.layoutParams = layoutparams
                    }
                    day.text = date.day
                    val containerTest = moreDateView.findViewById<ViewGroup>(R.id.container_test)
                    date.testList.forEach { test ->
                        val testView = LayoutInflater.from(holder.itemView.context)
                            .inflate(R.layout.item_test, null, false)
                        val hour = testView.findViewById<TextView>(R.id.hour)
                        val testName = testView.findViewById<TextView>(R.id.test)
                        hour.text = test.hour
                        testName.text = test.name
                        containerTest.addView(testView)
                    }
                    holder.containerDate.addView(moreDateView)
                }
            }
            // Runs once per date but sets the same value each time, so the block is visible only
            // when the item is expanded.
            if (item.expandInfo) { holder.containerDate.visibility = View.VISIBLE }
            else { holder.containerDate.visibility = View.GONE }
        }
    }
    /**
     * Replaces the whole list and rebinds every row, with no diffing.
     */
    fun setDataList(list: List<ExamDatesModel>) {
        this.dataList = list
        notifyDataSetChanged()
    }
}
