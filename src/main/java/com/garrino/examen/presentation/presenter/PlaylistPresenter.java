/*
 * Loads the playlists of a chapter and shows them on a PlaylistView. initialize binds the view,
 * shows loading and starts the GetPlaylistList single on the io scheduler. The result is delivered
 * on the Android main thread to the base class's default observer. showInView maps the result and
 * keeps the mapped list, so onPlaylistClicked(String) can later resolve an id against it. The
 * click handlers reach the view only while one is bound.
 */
package com.garrino.examen.presentation.presenter;

import android.text.TextUtils;

import com.garrino.examen.domain.streamingvideo.Playlist;
import com.garrino.examen.domain.streamingvideo.interactors.GetPlaylistList;
import com.garrino.examen.presentation.model.core.PlaylistItemModel;
import com.garrino.examen.presentation.model.core.mapper.PlaylistItemModelDataMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.PlaylistView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class PlaylistPresenter extends BasePresenter<Collection<Playlist>> {

    /**
     * Mapped result of the latest load. It stays null until showInView has run, so id lookups made
     * before the first load do nothing.
     */
    private List<PlaylistItemModel> playlistItemModelList;
    private final GetPlaylistList getPlaylistList;
    private final PlaylistItemModelDataMapper playlistItemModelDataMapper;

    public PlaylistPresenter(GetPlaylistList getPlaylistList, PlaylistItemModelDataMapper playlistItemModelDataMapper) {
        super();

        this.getPlaylistList = getPlaylistList;
        this.playlistItemModelDataMapper = playlistItemModelDataMapper;
    }

    /**
     * The view passed here must also implement PlaylistView, because showInView and both click
     * handlers cast it to that type.
     */
    public void initialize(LoadDataView loadDataView, String chapterName) {
        setView(loadDataView);

        showViewLoading();
        setGetPlaylist(chapterName);
    }

    public void onPlaylistClicked(PlaylistItemModel playlistModel) {
        if (view != null) {
            ((PlaylistView) view).renderPlaylist(playlistModel);
        }
    }

    /**
     * Linear search for the first item whose playlist id equals episodeId. TextUtils.equals also
     * treats two nulls as equal. With ids [a, b, c] and "b", pos stops at 1 and that item is
     * rendered. With no match, pos ends at the list size and notFound stays true, so the view is
     * left untouched.
     */
    public void onPlaylistClicked(String episodeId) {
        if (playlistItemModelList != null) {
            boolean notFound = true;
            int pos = 0;
            while (pos < playlistItemModelList.size() && notFound) {
                if (TextUtils.equals(playlistItemModelList.get(pos).getPlaylistId(), episodeId)) {
                    notFound = false;
                } else {
                    pos++;
                }
            }

            if (view != null && !notFound) {
                ((PlaylistView) view).renderPlaylist(playlistItemModelList.get(pos));
            }
        }
    }

    private void setGetPlaylist(String chapterName) {
        getPlaylistList.buildUseCaseSingle(chapterName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<Playlist> collection) {
        // Replaces the cached list on every load, so later id clicks resolve against the newest
        // data.
        playlistItemModelList = playlistItemModelDataMapper.transform(collection);
        ((PlaylistView)view).renderPlaylistList(playlistItemModelList);
    }
}
