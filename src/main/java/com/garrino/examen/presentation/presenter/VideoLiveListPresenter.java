/*
 * Loads the list of live videos and forwards per-item actions, opening a video or adding it to the
 * calendar, to the view. Instead of the default observer, it subscribes its own SingleObserver.
 * That observer adds the subscription to the shared disposable container, hides loading and
 * renders on success, and turns an EmptyStackException into an empty result rather than an error.
 * In that case showInView receives null and passes a null list on, so the view must treat null as
 * having no live videos.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.streamingvideo.VideoLive;
import com.garrino.examen.domain.streamingvideo.interactors.GetVideoLiveList;
import com.garrino.examen.presentation.model.core.VideoLiveItemModel;
import com.garrino.examen.presentation.model.core.mapper.VideoLiveItemModelDataMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.VideoLiveListView;
import com.garrino.examen.utils.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.List;

public class VideoLiveListPresenter extends BasePresenter<Collection<VideoLive>> {

    /**
     * Log tag used only for failures other than the empty-list case.
     */
    private final static String TAG = VideoLiveListPresenter.class.getSimpleName();

    private final GetVideoLiveList getVideoLiveList;

    private final VideoLiveItemModelDataMapper videoLiveItemModelDataMapper;

    public VideoLiveListPresenter(GetVideoLiveList getVideoLiveList,
                                  VideoLiveItemModelDataMapper videoLiveItemModelDataMapper) {
        this.getVideoLiveList = getVideoLiveList;
        this.videoLiveItemModelDataMapper = videoLiveItemModelDataMapper;
    }

    public void initialize(LoadDataView view){
        setView(view);
        showViewLoading();
        getVideos();
    }

    public void onButtonAddClicked(VideoLiveItemModel videoLiveItemModel) {
        if (view != null) ((VideoLiveListView) view).onClickAddEventToCalendar(videoLiveItemModel);
    }

    public void onVideoClicked(VideoLiveItemModel videoLiveItemModel) {
        if (view != null) ((VideoLiveListView) view).renderVideoLive(videoLiveItemModel);
    }

    private void getVideos(){
        this.getVideoLiveList.buildUseCaseSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<VideoLive>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Adds the subscription to the disposable container inherited from
                    // BasePresenter, alongside the presenter's other subscriptions.
                    disposable.add(d);
                }

                @Override
                public void onSuccess(List<VideoLive> value) {
                    // A result arriving after the view is gone is dropped without hiding loading
                    // or rendering.
                    if (view != null) {
                        view.hideLoading();
                        showInView(value);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An EmptyStackException means there is no live video: render an empty result
                    if (e instanceof EmptyStackException && view != null) {
                        view.hideLoading();
                        // Passes null rather than an empty list, so showInView skips mapping and
                        // the view gets null.
                        showInView(null);
                    } else {
                        // Any other error is logged even when there is no view, then shown to the
                        // view as the message prefixed with "onError : ".
                        LogUtils.log(TAG, e);
                        if (view != null) {
                            view.hideLoading();
                            view.showError("onError : "+e.getMessage());
                        }
                    }
                }
            });
    }

    @Override
    protected void showInView(Collection<VideoLive> value) {
        // Stays null when value is null, so the mapper is only called with a real collection.
        List<VideoLiveItemModel> videoLiveList = null;
        if (value != null) videoLiveList = videoLiveItemModelDataMapper.transform(value);
        ((VideoLiveListView) view).renderVideoLiveList(videoLiveList);
    }

}
