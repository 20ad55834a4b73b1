/*
 * Feeds a RecyclerView with a mixed list of sub-chapter headers and quiz rows, and picks each
 * row's type from the runtime class of its list element. A quiz row shows its title, a premium
 * badge, and a progress bar and description chosen from the quiz status. For premium users, each
 * bind also fetches download info on an io thread and observes it on the main thread, then shows
 * either the download button or the download progress. Two weak maps keyed by holder remember the
 * quiz last bound and the pending download-info subscription. When a holder is recycled, the
 * previous quiz's download is unbound and the earlier query is disposed before the new quiz is
 * drawn. setPremium and setDataList both rebind every row.
 */
package com.garrino.examen.presentation.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.asset.manager.AssetManager;
import com.garrino.asset.manager.DownloadCallback;
import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.quiz.QuizDownloadInfo;
import com.garrino.examen.domain.quiz.interactor.GetDownloadInfo;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.SubChapterItemModel;
import com.garrino.examen.presentation.ui.adapters.holders.QuizViewHolder;
import com.garrino.examen.presentation.ui.adapters.holders.SubChapterViewHolder;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class QuizBySubChapterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = QuizBySubChapterListAdapter.class.getSimpleName();

    /**
     * onCreateViewHolder, getItemViewType and onBindViewHolder all switch on these two values;
     * TYPE_QUIZ is derived as 2 so it never collides with TYPE_SUB_CHAPTER.
     */
    private static final int TYPE_SUB_CHAPTER = 1;
    private static final int TYPE_QUIZ = TYPE_SUB_CHAPTER + 1;

    private BApplication application;

    /**
     * onQuizClicked fires from a click on the whole row. onDownloadQuizClicked fires from the
     * download button whether or not the user is premium, but only while a listener is set.
     */
    public interface OnItemClickListener {
        void onQuizClicked(QuizItemModel item);

        void onDownloadQuizClicked(QuizItemModel item);
    }

    /**
     * Holds only QuizItemModel or SubChapterItemModel elements, because getItemViewType throws on
     * anything else, including null. It starts as an immutable empty list, so getItemCount is 0
     * until setDataList runs.
     */
    private List<Object> dataList = Collections.emptyList();
    private OnItemClickListener onItemClickListener;
    /**
     * Gates both the download-info query and the direct download binding on button click, and
     * chooses which premium badge icon is shown.
     */
    private boolean isUserPremium = false;
    /**
     * Maps each holder to the quiz it currently shows, so a rebind can unbind the old quiz id's
     * download callback. Those callbacks write into this same holder's views. Weak keys let
     * entries vanish once a holder is garbage collected.
     */
    private final Map<QuizViewHolder, QuizItemModel> targetToBind = new WeakHashMap<>();
    /**
     * Maps each holder to its in-flight download-info subscription. An entry is removed on success
     * or error, and is disposed on rebind so a late result for an old quiz cannot repaint a reused
     * row.
     */
    private final Map<QuizViewHolder, Disposable> targetToDisposable = new WeakHashMap<>();

    public QuizBySubChapterListAdapter(BApplication application) {
        this.application = application;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than the two constants throws IllegalArgumentException.
        switch (viewType) {
            case TYPE_SUB_CHAPTER: {

                View subChapterItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_sub_chapter, viewGroup, false);
                return new SubChapterViewHolder(subChapterItemView);
            }
            case TYPE_QUIZ: {
                View quizItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_quiz_in_quiz_list_fragment, viewGroup, false);
                return new QuizViewHolder(quizItemView);
            }
            default: {
                throw new IllegalArgumentException("Unvalid view type");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An element that is neither model type, or is null because instanceof is false for null,
        // throws IllegalStateException.
        Object item = dataList.get(position);

        if (item instanceof QuizItemModel) {
            return TYPE_QUIZ;
        } else if (item instanceof SubChapterItemModel) {
            return TYPE_SUB_CHAPTER;
        } else {
            throw new IllegalStateException("Unsupported item type");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and the casts below rely on onCreateViewHolder
        // having built the matching holder class for that type.
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_SUB_CHAPTER: {
                bindSubChapterViewHolder((SubChapterViewHolder) holder, (SubChapterItemModel) dataList.get(position));
                break;
            }
            case TYPE_QUIZ: {
                bindQuizViewHolder((QuizViewHolder) holder, (QuizItemModel) dataList.get(position));
                break;
            }
            default: {
                throw new IllegalStateException("Unsupported item type");
            }
        }
    }

    private void bindQuizViewHolder(final QuizViewHolder holder, final QuizItemModel quizItemModel) {
        final Context context = holder.itemView.getContext();

        // Unbinding the previous quiz id must come before recording the new one, otherwise the old
        // download's callbacks keep driving this recycled row.
        QuizItemModel oldQuizItemModel = targetToBind.get(holder);
        if (oldQuizItemModel != null) {
            AssetManager.unbindDownload(oldQuizItemModel.getId());
        }
        targetToBind.put(holder, quizItemModel);

        // Disposing the earlier query stops its onSuccess from overwriting the button and progress
        // views with the previous quiz's download state.
        Disposable disposable = targetToDisposable.get(holder);
        if (disposable != null) {
            disposable.dispose();
        }
        holder.title.setText(quizItemModel.getName());

        // Sets the badge, description and progress bar from the model before the click listeners
        // and download query are attached.
        updateQuizStatus(holder, quizItemModel, holder.itemView.getContext());
        // For a premium user, a click disables the button at once and binds download callbacks so
        // progress shows as soon as the download reports. The listener is told either way.
        holder.buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    if (isUserPremium) {
                        holder.buttonDownload.setEnabled(false);
                        bindDownload(context, quizItemModel, holder);
                    }
                    onItemClickListener.onDownloadQuizClicked(quizItemModel);
                }
            }
        });

        // Only premium users query download info. observeOn(mainThread) is what lets onSuccess
        // touch the views directly.
        if (isUserPremium) {
            new GetDownloadInfo(application.getMediaQuizRepository())
                    .buildUseCaseSingle(quizItemModel.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<QuizDownloadInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stores the subscription immediately so a rebind that happens before
                            // the result arrives can dispose it.
                            targetToDisposable.put(holder, d);
                        }

                        @Override
                        public void onSuccess(QuizDownloadInfo quizDownloadInfo) {
                            targetToDisposable.remove(holder);

                            // SUCCESS shows a disabled button with the success tint. RUNNING
                            // reattaches the live download callback and shows the stored progress.
                            // FAILED and START show an enabled button with the start tint. Any
                            // other status is only logged and leaves the views as they were.
                            switch (quizDownloadInfo.getStatus()) {
                                case SUCCESS: {
                                    holder.buttonDownload.setEnabled(false);
                                    holder.buttonDownload.setVisibility(View.VISIBLE);
                                    holder.buttonDownload.setColorFilter(ContextCompat.getColor(context, R.color.download_success), PorterDuff.Mode.SRC_IN);
                                    holder.progressDownload.setVisibility(View.GONE);
                                    break;
                                }
                                case RUNNING: {
                                    bindDownload(context, quizItemModel, holder);
                                    holder.buttonDownload.setVisibility(View.GONE);
                                    holder.progressDownload.setVisibility(View.VISIBLE);
                                    holder.progressDownload.setProgress(quizDownloadInfo.getProgress());
                                    break;
                                }
                                case FAILED:
                                case START: {
                                    holder.buttonDownload.setEnabled(true);
                                    holder.buttonDownload.setColorFilter(ContextCompat.getColor(context, R.color.download_start), PorterDuff.Mode.SRC_IN);
                                    holder.buttonDownload.setVisibility(View.VISIBLE);
                                    holder.progressDownload.setVisibility(View.GONE);
                                    break;
                                }
                                default: {
                                    LogUtils.log(TAG, new IllegalArgumentException("Status don't know"));
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the views are left unchanged; only the map entry is dropped
                            // and the throwable logged.
                            targetToDisposable.remove(holder);
                            LogUtils.log(TAG, e);
                        }
                    });
        }

        // Uses the quizItemModel captured for this bind, so a recycled row reports the quiz it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onQuizClicked(quizItemModel);
                }
            }
        });
    }

    /**
     * Registers callbacks keyed by quiz id that draw into the captured holder. onStart and
     * onProgress swap the button for the progress bar, onStop restores the enabled start-tinted
     * button, and onSuccess shows the success-tinted button. bindQuizViewHolder undoes this with
     * unbindDownload when the holder is reused.
     */
    private void bindDownload(final Context context, final QuizItemModel quizItemModel, final QuizViewHolder holder) {
        AssetManager.bindDownload(quizItemModel.getId(), new DownloadCallback() {
            @Override
            public void onStart() {
                holder.buttonDownload.setVisibility(View.GONE);
                holder.progressDownload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                holder.buttonDownload.setEnabled(true);
                holder.buttonDownload.setColorFilter(ContextCompat.getColor(context, R.color.download_start), PorterDuff.Mode.SRC_IN);
                holder.buttonDownload.setVisibility(View.VISIBLE);
                holder.progressDownload.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                holder.buttonDownload.setColorFilter(ContextCompat.getColor(context, R.color.download_success), PorterDuff.Mode.SRC_IN);
                holder.buttonDownload.setVisibility(View.VISIBLE);
                holder.progressDownload.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {
                holder.buttonDownload.setVisibility(View.GONE);
                holder.progressDownload.setVisibility(View.VISIBLE);
                holder.progressDownload.setProgress(progress);
            }
        });
    }

    private void bindSubChapterViewHolder(SubChapterViewHolder holder, SubChapterItemModel subChapterItemModel) {
        holder.subChapterName.setText(subChapterItemModel.getName());
    }

    /**
     * The badge appears only when the quiz is premium and AppConfig enables premium; its icon then
     * depends on isUserPremium. Status PROGRESS and END get their own rendering, and every other
     * status falls to manageDefault.
     */
    private void updateQuizStatus(QuizViewHolder holderFailedQuiz, QuizItemModel quizItemModel, Context context) {
        if (quizItemModel.isPremium() && AppConfig.Companion.enablePremium()) {
            holderFailedQuiz.premiumImageView.setVisibility(View.VISIBLE);
            if (isUserPremium) {
                holderFailedQuiz.premiumImageView.setImageResource(R.drawable.ic_item_premium);
            } else {
                holderFailedQuiz.premiumImageView.setImageResource(R.drawable.ic_item_no_premium);
            }
        } else {
            holderFailedQuiz.premiumImageView.setVisibility(View.GONE);
        }
        Status status = quizItemModel.getStatus();
        switch (status) {
            case PROGRESS: {
                manageProgressState(holderFailedQuiz, quizItemModel);
                break;
            }
            case END: {
                manageEndState(context, holderFailedQuiz, quizItemModel);
                break;
            }
            default: {
                manageDefault(holderFailedQuiz, quizItemModel);
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clearing the color filter removes a score tint left by manageEndState when this holder last
     * showed a finished quiz.
     */
    private void manageProgressState(QuizViewHolder holderFailedQuiz, QuizItemModel quizItem) {
        holderFailedQuiz.description.setText(holderFailedQuiz.itemView.getContext().getString(R.string.quiz_in_progress));
        holderFailedQuiz.progress.setVisibility(View.VISIBLE);
        holderFailedQuiz.progress.getProgressDrawable().clearColorFilter();
        holderFailedQuiz.progress.setProgress(quizItem.getProgress());
    }

    /**
     * Fills the bar to 100 and tints it by score band. Both scores go through BigDecimal
     * stripTrailingZeros and toPlainString before formatting, so for example a total of 100 prints
     * as "100" rather than "1E+2".
     */
    private void manageEndState(Context context, QuizViewHolder holderFailedQuiz, QuizItemModel quizItem) {
        BigDecimal currentScore = new BigDecimal(quizItem.getCurrentScore());
        BigDecimal totalScore = new BigDecimal(quizItem.getTotalScore());
        int progressColor = manageProgressColorForCurrentScore(context, quizItem);
        holderFailedQuiz.progress.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        holderFailedQuiz.progress.setProgress(100);
        String sentence = manageSentenceForCurrentScore(context, quizItem);
        holderFailedQuiz.description.setText(String.format(sentence, currentScore.stripTrailingZeros().toPlainString(),
                totalScore.stripTrailingZeros().toPlainString()));
    }

    /**
     * Three bands. With getScore 10 and getTotalScore 20: 15 is medium (at least 10 and below 20),
     * 8 is low (below 10), and 20 is high.
     */
    private int manageProgressColorForCurrentScore(Context context, QuizItemModel quizItem) {
        if (quizItem.getCurrentScore() >= quizItem.getScore() && quizItem.getCurrentScore() < quizItem.getTotalScore()) {
            return ContextCompat.getColor(context, R.color.colorQuizMediumScore);
        } else if (quizItem.getCurrentScore() < quizItem.getScore()) {
            return ContextCompat.getColor(context, R.color.colorQuizLowScore);
        } else {
            return ContextCompat.getColor(context, R.color.colorQuizHighScore);
        }
    }

    /**
     * Uses the same band tests as manageProgressColorForCurrentScore, so the sentence always
     * matches the bar color.
     */
    private String manageSentenceForCurrentScore(Context context, QuizItemModel quizItem) {
        if (quizItem.getCurrentScore() >= quizItem.getScore() && quizItem.getCurrentScore() < quizItem.getTotalScore()) {
            return context.getString(R.string.mid_score);
        } else if (quizItem.getCurrentScore() < quizItem.getScore()) {
            return context.getString(R.string.low_score);
        } else {
            return context.getString(R.string.high_score);
        }
    }

    /**
     * Shows the question count and resets the bar to 0. The bar's visibility and color filter stay
     * as the holder last had them.
     */
    private void manageDefault(QuizViewHolder holderFailedQuiz, QuizItemModel quizItem) {
        holderFailedQuiz.description.setText(
                String.format(
                        holderFailedQuiz.itemView.getContext().getString(R.string.nb_questions_format),
                        quizItem.getNbQuestions()
                )
        );
        holderFailedQuiz.progress.setProgress(0);
    }

    /**
     * Rebinds every row so badges, the download query and the download button behavior follow the
     * new flag.
     */
    public void setPremium(boolean premium) {
        this.isUserPremium = premium;
        notifyDataSetChanged();
    }

    /**
     * Null is rejected, and the list is copied, so later edits to the caller's list do not change
     * what the adapter shows until setDataList is called again.
     */
    public void setDataList(List<Object> dataList) {
        validatedDatas(dataList);
        this.dataList = new ArrayList<>(dataList);
        notifyDataSetChanged();
    }

    private void validatedDatas(List<Object> dataList) {
        if (dataList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
