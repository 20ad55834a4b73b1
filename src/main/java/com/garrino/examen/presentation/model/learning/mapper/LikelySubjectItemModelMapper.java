/*
 * Groups likely subjects by level. The input is sorted by level, each subject's name is appended
 * to the entry for its level, and the entries are returned in ascending level order. For example,
 * level and name pairs (2, A), (1, B), (2, C) give [(1, [B]), (2, [A, C])].
 */
package com.garrino.examen.presentation.model.learning.mapper;

import android.util.SparseArray;

import com.garrino.examen.domain.category.LikelySubject;
import com.garrino.examen.presentation.model.learning.LikelySubjectItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LikelySubjectItemModelMapper {

    public List<LikelySubjectItemModel> transform(List<LikelySubject> likelySubjectList) {
        if (likelySubjectList == null) throw new IllegalArgumentException("Cannot transform a null value");

        // Sorts the caller's list in place by ascending level. Collections.sort is stable, so
        // names within one level keep their input order.
        Collections.sort(likelySubjectList, new Comparator<LikelySubject>() {
            @Override public int compare(LikelySubject lhs, LikelySubject rhs) { return lhs.getLevel() - rhs.getLevel(); }
        });

        // Group subject names by level
        SparseArray<LikelySubjectItemModel> likelySubjectItemModelArray = new SparseArray<>();
        for (LikelySubject likelySubject : likelySubjectList) {
            LikelySubjectItemModel likelySubjectItemModel = likelySubjectItemModelArray.get(likelySubject.getLevel());
            // The first subject at a level creates the entry with a fresh mutable list. Later
            // subjects at that level append their names to it.
            if (likelySubjectItemModel == null) {
                likelySubjectItemModel = new LikelySubjectItemModel();
                likelySubjectItemModel.setLevel(likelySubject.getLevel());
                List<String> subjectList = new ArrayList<>();
                subjectList.add(likelySubject.getName());
                likelySubjectItemModel.setSubjectList(subjectList);
                likelySubjectItemModelArray.put(likelySubject.getLevel(), likelySubjectItemModel);
            } else {
                likelySubjectItemModel.getSubjectList().add(likelySubject.getName());
            }
        }

        List<LikelySubjectItemModel> likelySubjectItemModelList = new ArrayList<>(likelySubjectItemModelArray.size());
        // SparseArray keeps its keys sorted ascending, so index order here is level order.
        for (int i = 0; i < likelySubjectItemModelArray.size(); i++) {
            likelySubjectItemModelList.add(likelySubjectItemModelArray.valueAt(i));
        }
        return likelySubjectItemModelList;
    }

}
