/*
 * Renders chat messages in a RecyclerView, each as one line of text with the sender's name drawn
 * bold and coloured in front of the message body. Messages whose isSent flag is false use an error
 * layout and become clickable, handing their item to the listener. Sent messages have their click
 * handler cleared. setMessageList replaces the backing list and redraws every row, and
 * setLoggedInUser chooses which sender name is drawn in the primary colour instead of the theme
 * text colour.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.MessagesChatItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.ChatMessageViewHolder;

import java.util.Collections;
import java.util.List;

public class MessageChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: MESSAGE for items whose isSent is true,
     * MESSAGE_ERROR for all others.
     */
    private static final int MESSAGE = 0;
    private static final int MESSAGE_ERROR = 1;

    private OnItemClickListener onItemClickListener;
    /**
     * Starts as an empty list so getItemCount returns 0 and no row binds before setMessageList is
     * called.
     */
    private List<MessagesChatItemModel> messageList = Collections.emptyList();
    /**
     * Until setLoggedInUser is called this holds an empty string, which the highlight check in
     * onBindViewHolder treats as no user to highlight.
     */
    private String loggedInUser = "";

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Both layouts are wrapped in ChatMessageViewHolder, so onBindViewHolder can cast either
        // one without checking; any other type code throws here.
        switch (viewType) {
            case MESSAGE:
                itemView = inflater.inflate(R.layout.item_live_chat, parent, false);
                return new ChatMessageViewHolder(itemView);
            case MESSAGE_ERROR:
                itemView = inflater.inflate(R.layout.item_live_chat_error, parent, false);
                return new ChatMessageViewHolder(itemView);
            default:
                throw new ClassCastException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MessagesChatItemModel messagesChatItemModel = messageList.get(position);

        String displayName = messagesChatItemModel.getDisplayName();

        // nameLength is the end index of the bold and colour spans; with a null name it is 0, so
        // both spans cover nothing, and a toast is shown each time such a row is bound.
        int nameLength;
        if (displayName != null){
            nameLength = displayName.length();
        } else {
            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.invalid_username), Toast.LENGTH_SHORT).show();
            nameLength = 0;
        }

        // The name and body are joined with one space so the spans can cover just the name: name
        // "user1" and body "hi" give "user1 hi", nameLength 5, and indices 0 to 5 are styled.
        String displayMessage = displayName != null
                ? displayName + " " + messagesChatItemModel.getDisplayMessage()
                : messagesChatItemModel.getDisplayMessage();

        SpannableStringBuilder messageSpan = new SpannableStringBuilder(displayMessage);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        // Reads the theme's colorText attribute; typedValue.data then supplies the default name
        // colour.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = holder.itemView.getContext().getTheme();
        theme.resolveAttribute(R.attr.colorText, typedValue, true);

        ForegroundColorSpan colorizedSpan = new ForegroundColorSpan(typedValue.data);

        // The theme colour stays unless the sender's name exactly equals the logged-in user, a
        // case-sensitive match.
        ForegroundColorSpan userColorizedSpan = colorizedSpan;

        // Highlight the name of the logged-in user with the primary color
        if (!TextUtils.isEmpty(loggedInUser) && displayName != null && displayName.equals(loggedInUser)) {
            userColorizedSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(
                            holder.itemView.getContext(),
                            R.color.colorPrimary
                    )
            );
        }

        // Both spans cover [0, nameLength); INCLUSIVE_EXCLUSIVE means text inserted at the start
        // would take the style and text inserted at the end would not.
        messageSpan.setSpan(boldSpan, 0, nameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        messageSpan.setSpan(userColorizedSpan,0, nameLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ((ChatMessageViewHolder) holder).chatMessage.setText(messageSpan, TextView.BufferType.SPANNABLE);

        // Sent rows clear the listener, because a recycled holder may still carry the handler set
        // when it showed an error row.
        if (getItemViewType(position) == MESSAGE) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so it may be set or replaced
                    // after rows are bound.
                    if (onItemClickListener != null)
                        onItemClickListener.onMessageChatItemClicked(messagesChatItemModel);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This flag chooses both the layout in onCreateViewHolder and whether the row is clickable
        // in onBindViewHolder.
        if (messageList.get(position).isSent()){
            return MESSAGE;
        } else {
            return MESSAGE_ERROR;
        }
    }

    public void setMessageList(List<MessagesChatItemModel> messages) {
        validateMessageList(messages);
        // The list is kept as the caller passed it, so later changes made by the caller show only
        // after another notify.
        this.messageList = messages;
        notifyDataSetChanged();
    }

    private void validateMessageList(List<MessagesChatItemModel> messageList) {
        if (messageList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    public void setLoggedInUser(String user) {
        // No notify here, so rows that are already bound keep their old highlight until they are
        // bound again.
        loggedInUser = user;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onMessageChatItemClicked(MessagesChatItemModel model);
    }
}
