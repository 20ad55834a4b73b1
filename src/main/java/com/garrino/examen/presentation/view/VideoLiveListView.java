/*
 * View contract for live videos that renders a list of VideoLiveItemModel or a single one, plus
 * LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.core.VideoLiveItemModel;

import java.util.List;

public interface VideoLiveListView extends LoadDataView {

    void renderVideoLiveList(List<VideoLiveItemModel> liveVideoList);
    void renderVideoLive(VideoLiveItemModel liveVideo);
    /**
     * This callback takes the same item model that the single render uses, so an implementer gets
     * the full live-video item.
     */
    void onClickAddEventToCalendar(VideoLiveItemModel liveVideo);
}
