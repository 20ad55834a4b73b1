/*
 * View contract rendering one ChannelModel, with LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.core.ChannelModel;

public interface ChannelView extends LoadDataView {

    void renderChannel(ChannelModel channel);

}
