/*
 * View contract for replay videos that renders a list of VideoItemModel or one video, with
 * LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.core.VideoItemModel;

import java.util.List;

public interface VideoListView extends LoadDataView {

    void renderReplayVideoList(List<VideoItemModel> replayVideoList);
    void renderReplayVideo(VideoItemModel video);
}
