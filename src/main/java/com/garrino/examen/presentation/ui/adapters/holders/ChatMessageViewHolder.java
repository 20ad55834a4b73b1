/*
 * Wraps a chat row and finds its message text view once, so each bind only sets text.
 */
package com.garrino.examen.presentation.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    public final TextView chatMessage;

    public ChatMessageViewHolder(View view) {
        super(view);
        chatMessage = view.findViewById(R.id.chat_message);
    }

}
