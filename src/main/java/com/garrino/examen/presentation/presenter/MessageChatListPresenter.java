package com.garrino.examen.presentation.presenter;

import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.domain.message.interactors.GetMessagesChat;
import com.garrino.examen.presentation.model.core.MessagesChatItemModel;
import com.garrino.examen.presentation.model.core.mapper.MessagesChatItemModelDataMapper;
import com.garrino.examen.presentation.view.LoadDataView;
import com.garrino.examen.presentation.view.MessageChatView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Polls the chat messages every INTERVAL_POLLING ms and re-renders the whole list on each result.
 */
public class MessageChatListPresenter extends ObservableBasePresenter<Collection<MessageChat>> {

    /**
     * 5000 ms, so a new fetch starts every five seconds.
     */
    private static final int INTERVAL_POLLING = 5000; // in ms

    private final GetMessagesChat getMessagesChat;
    private final MessagesChatItemModelDataMapper messagesChatItemModelDataMapper;

    public MessageChatListPresenter(GetMessagesChat notificationListUseCase,
                                    MessagesChatItemModelDataMapper notificationItemModelDataMapper) {

        this.getMessagesChat = notificationListUseCase;
        this.messagesChatItemModelDataMapper = notificationItemModelDataMapper;
    }

    public void initialize(LoadDataView view, String userId) {
        setView(view);
        showViewLoading();
        // The value named userId reaches getMessagesChat as chatId and is passed on as the
        // use-case argument.
        this.getMessagesChat(userId);
    }

    public void onMessageChatClicked(MessagesChatItemModel notificationItemModel) {
        if (view != null) {
            ((MessageChatView) view).postMessage(notificationItemModel);
        }
    }

    private void getMessagesChat(final String chatId) {
        // An initial delay of 0 fetches right away, then once per interval. concatMap waits for
        // the previous fetch to finish, so responses are delivered in the order they were requested.
        // An error from any fetch ends the stream and stops polling. Otherwise polling runs until
        // onDestroy disposes it.
        Observable.interval(0, INTERVAL_POLLING, TimeUnit.MILLISECONDS).concatMap(new Function<Long, ObservableSource<List<MessageChat>>>() {
            @Override
            public ObservableSource<List<MessageChat>> apply(Long aLong) throws Exception {
                // Each tick builds a new Single, and toObservable lets concatMap append it.
                return getMessagesChat.buildUseCaseSingle(chatId).toObservable();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getDefaultEntityObserver());
    }

    @Override
    protected void showInView(Collection<MessageChat> entity) {
        final List<MessagesChatItemModel> messagesChatItemModelList = messagesChatItemModelDataMapper.transform(entity);

        ((MessageChatView)view).renderMessageChatList(messagesChatItemModelList);
    }
}
