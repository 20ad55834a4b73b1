package com.garrino.examen.presentation.ui.view.slider.tricks;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.garrino.examen.presentation.ui.view.slider.SliderTeacherViewAdapter;

/**
 * Wraps the teacher slider's adapter so that the pager never reaches an end: it reports a huge
 * count and hands each position modulo the real count to the real adapter, whose changes it
 * passes on to the pager.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final SliderTeacherViewAdapter adapter;

    public InfinitePagerAdapter(SliderTeacherViewAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public SliderTeacherViewAdapter getRealAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % adapter.getCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }
}
