/*
 * Keeps a row's title text and subscribe button, found once at construction, so binding code can
 * set the text and attach a click handler directly.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class BriefMeSubscribeViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final Button subscribe;

    public BriefMeSubscribeViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.brief_me_subscribe_title);
        subscribe = view.findViewById(R.id.brief_me_subscribe);
    }

}
