/*
 * Fetches a single channel by slug and renders it as a ChannelModel on the attached view.
 * initialize only attaches the view and subscribes with the base default observer. It does not
 * call showViewLoading, although the observer still hides loading on success or error. The view is
 * accepted as a LoadDataView and cast to ChannelView only when rendering, so it must implement
 * both.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.channel.Channel;
import com.garrino.examen.domain.channel.interactors.GetChannel;
import com.garrino.examen.presentation.model.core.ChannelModel;
import com.garrino.examen.presentation.model.core.mapper.ChannelModelDataMapper;
import com.garrino.examen.presentation.view.ChannelView;
import com.garrino.examen.presentation.view.LoadDataView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChannelPresenter extends BasePresenter<Channel> {

    private final GetChannel getChannel;
    private final ChannelModelDataMapper channelItemModelDataMapper;

    public ChannelPresenter(GetChannel getChannel, ChannelModelDataMapper channelItemModelDataMapper){
        this.getChannel = getChannel;
        this.channelItemModelDataMapper = channelItemModelDataMapper;
    }

    public void initialize(LoadDataView categoryListView, String slug){
        this.setView(categoryListView);
        this.getChannel(slug);

    }

    private void getChannel(String slug) {
        // The lookup runs on io, and the result returns on the main thread.
        this.getChannel.buildUseCaseSingle(slug)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Channel channel) {
        // Mapping happens on the main thread after delivery, just before the view renders the
        // model.
        ChannelModel chapterList = channelItemModelDataMapper.transform(channel);

        ((ChannelView) view).renderChannel(chapterList);
    }
}
