/*
 * A chart marker that shows the highlighted entry's y value as a score above the point, drawn on
 * the marker drawable as background.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.garrino.examen.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class ScoreMarkerView extends MarkerView {

    private final TextView score;

    public ScoreMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_marker));
        score = findViewById(R.id.score);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The y value is cast to int, which drops the fraction, so 7.9 shows as 7.
        score.setText(String.format(getContext().getString(R.string.score_exam), (int)e.getY()));
        super.refreshContent(e, highlight); // this will perform necessary layouting
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally and raises it by 1.25 of its height: a width of 100 and
        // a height of 40 give an offset of -50, -50.
        return new MPPointF(-(getWidth() / 2), -getHeight() * 1.25f);
    }
}
