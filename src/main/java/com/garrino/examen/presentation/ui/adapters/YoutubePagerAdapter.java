/*
 * Pages through YouTube video ids, building one VideoOnlyFragment per id in a fragment pager that
 * saves page state. setIdList replaces the ids. Because getItemPosition always returns
 * POSITION_NONE, every existing page is dropped and rebuilt on notifyDataSetChanged rather than
 * kept at an old position.
 */
package com.garrino.examen.presentation.ui.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrino.examen.presentation.ui.fragments.lesson.VideoOnlyFragment;

import java.util.Collections;
import java.util.List;

public class YoutubePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> idList = Collections.emptyList();

    public YoutubePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return VideoOnlyFragment.newInstance(idList.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return idList.size();
    }

    /**
     * Null fails with IllegalArgumentException and leaves the current ids in place.
     */
    public void setIdList(List<String> idList) {
        validateIdList(idList);
        this.idList = idList;
        notifyDataSetChanged();
    }

    private void validateIdList(List<String> idList) {
        if (idList == null) {
            throw new IllegalArgumentException("This list cannot be null");
        }
    }
}
