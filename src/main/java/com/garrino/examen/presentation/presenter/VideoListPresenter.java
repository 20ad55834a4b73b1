/*
 * Loads replay videos for a category, keeps their mapped item models, and lets a click open one
 * either by model or by video id. initialize sets the view, shows loading and starts the IO-thread
 * request, whose result arrives on the main thread through the inherited default observer.
 * showInView stores the mapped list in videoItemModelList. The id-based click handler searches
 * that list, so it relies on a result having been delivered first.
 */
package com.garrino.examen.presentation.presenter;

import android.text.TextUtils;

import com.garrino.examen.domain.streamingvideo.Video;
import com.garrino.examen.domain.streamingvideo.interactors.GetReplayVideoList;
import com.garrino.examen.presentation.model.core.VideoItemModel;
import com.garrino.examen.presentation.model.core.mapper.VideoItemModelDataMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.VideoListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class VideoListPresenter extends BasePresenter<Collection<Video>> {

    /**
     * Assigned only in showInView, so it stays null until the first result arrives.
     */
    private List<VideoItemModel> videoItemModelList;

    private final GetReplayVideoList getReplayVideoList;

    private final VideoItemModelDataMapper videoItemModelDataMapper;

    public VideoListPresenter(GetReplayVideoList getReplayVideoList,
                              VideoItemModelDataMapper videoItemModelDataMapper) {
        this.getReplayVideoList = getReplayVideoList;
        this.videoItemModelDataMapper = videoItemModelDataMapper;
    }

    public void initialize(LoadDataView view, String category){
        setView(view);
        showViewLoading();
        getVideos(category);
    }

    public void onVideoClicked(VideoItemModel video) {
        if (view != null) ((VideoListView) view).renderReplayVideo(video);
    }

    /**
     * Linear search by id that stops at the first match, so with duplicate ids the earliest item
     * wins. For example, with ids [a, b, b] and "b", the loop stops at index 1. With no match,
     * nothing is rendered.
     */
    public void onVideoClicked(String videoId) {
        if (view != null) {
            int index = 0;
            boolean notFound = true;
            while (index < videoItemModelList.size() && notFound) {
                if (TextUtils.equals(videoItemModelList.get(index).getVideoId(), videoId)) notFound = false;
                else index++;
            }
            if (view != null && !notFound) ((VideoListView) view).renderReplayVideo(videoItemModelList.get(index));
        }
    }

    private void getVideos(String category){
        this.getReplayVideoList.buildUseCaseSingle(category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Video> value) {
        // Each delivery replaces the list that onVideoClicked(String) searches.
        videoItemModelList = videoItemModelDataMapper.transform(value);
        ((VideoListView) view).renderReplayVideoList(videoItemModelList);
    }

}
