package com.garrino.examen.presentation.ui.view.slider.tricks;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.garrino.examen.presentation.ui.view.slider.SliderTeacherViewAdapter;

/**
 * Wraps the teacher adapter so the pager never reaches an end: every position maps to
 * position % real count. Changes of the real adapter are passed on to the pager.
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
