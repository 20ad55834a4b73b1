/*
 * Keeps the layout of a row that redirects to a YouTube channel so an adapter can reach it when
 * binding.
 */
package com.garrino.examen.presentation.ui.adapters.holders

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.garrino.examen.R

class YoutubeChannelRedirectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val redirectToChannelButton = itemView.findViewById<LinearLayout>(R.id.youtube_redirect)
}
