/*
 * Shows a fixed header row that offers a subscription, followed by one row per article with its
 * name and creation date. getItemCount adds one for the header, and getItemViewType gives position
 * 0 the header type, so binding shifts every article position down by one into dataList. Clicks on
 * the header's subscribe view and on article rows both go to the single optional
 * OnItemClickListener.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.ArticleItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.ArticleViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.BriefMeSubscribeViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BriefMeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids. getItemViewType returns only these two, so the default branches of both
     * switches are not reached by views this adapter creates.
     */
    private static final int HEADER_VIEW = 1;
    private static final int TYPE_ARTICLE = 2;

    /**
     * Starts empty, which still gives a count of one, so the header shows before any articles are
     * set.
     */
    private List<ArticleItemModel> dataList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ARTICLE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_fragment, parent, false);
                return new ArticleViewHolder(view);
            case HEADER_VIEW:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brief_me_header, parent, false);
                return new BriefMeSubscribeViewHolder(headerView);
            default:
                throw new IllegalArgumentException("Unvalid view type");

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case HEADER_VIEW: {
                bindHeader((BriefMeSubscribeViewHolder) holder);
            }
            break;

            case TYPE_ARTICLE: {
                // Articles sit one position after the header. With three articles the count is 4,
                // and position 2 binds dataList.get(1).
                bindArticle((ArticleViewHolder) holder, dataList.get(position - 1));
            }
            break;

            default:
                throw new IllegalStateException("Unsupported item type");
        }
    }

    private void bindHeader(BriefMeSubscribeViewHolder briefMeSubscribeViewHolder) {
        String title1 = briefMeSubscribeViewHolder.itemView.getContext().getString(R.string.brief_me_title_1);
        String title2 = briefMeSubscribeViewHolder.itemView.getContext().getString(R.string.brief_me_title_2);
        String title3 = briefMeSubscribeViewHolder.itemView.getContext().getString(R.string.brief_me_title_3);

        String title = title1 + " " + title2 + " " + title3;
        Spannable spannable = new SpannableString(title);
        // Colours the text from the end of title1 to the start of title3, which covers the space,
        // title2 and the next space. For titles of lengths 5, 4 and 6, title3 starts at 11, so
        // indices 5 to 10 are coloured.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(briefMeSubscribeViewHolder.itemView.getContext(), R.color.colorPrimary)), title1.length(), title.indexOf(title3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        briefMeSubscribeViewHolder.title.setText(spannable);
        briefMeSubscribeViewHolder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSubscribeClicked();
                }
            }
        });
    }


    private void bindArticle(ArticleViewHolder articleViewHolder, final ArticleItemModel articleItemModel) {
        articleViewHolder.title.setText(articleItemModel.getName());
        // Formats the date as two-digit day, two-digit month and four-digit year separated by
        // dots, in the device's default locale. A new formatter is built on each bind.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        articleViewHolder.createdAt.setText(dateFormat.format(articleItemModel.getCreatedAt()));
        articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onArticleItemClicked(articleItemModel);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDataList(List<ArticleItemModel> dataList) {
        // Copies the given list, so changes the caller makes to it later are not shown until
        // setDataList is called again.
        this.dataList = new ArrayList<>(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so the count is never below one.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_VIEW;
        } else {
            return TYPE_ARTICLE;
        }
    }

    public interface OnItemClickListener {

        void onSubscribeClicked();

        void onArticleItemClicked(ArticleItemModel articleItemModel);
    }

}
