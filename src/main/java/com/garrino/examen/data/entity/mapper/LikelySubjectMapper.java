/*
 * Copies a LikelySubjectEntity's name and level into a new domain LikelySubject; null input gives
 * null, which EntityMapper's collection form drops.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.data.entity.kit.LikelySubjectEntity;
import com.garrino.examen.domain.category.LikelySubject;

public class LikelySubjectMapper extends EntityMapper<LikelySubjectEntity, LikelySubject> {

    @Override
    public LikelySubject transform(LikelySubjectEntity entity) {
        LikelySubject likelySubject = null;
        if (entity != null) {
            likelySubject = new LikelySubject();
            likelySubject.setName(entity.getName());
            likelySubject.setLevel(entity.getLevel());
        }

        return likelySubject;
    }
}
