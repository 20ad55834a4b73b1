/*
 * Maps stored lessons to domain Lesson objects. The base transform copies content fields, video
 * presence, first audio and creation time; the userId overloads add that user's status and the
 * lesson's quizzes, mapped by a QuizMapper created with this mapper.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.learning.core.data.LessonDataBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LessonMapper extends EntityMapper<LessonDataBase, Lesson> {

    private static final String META_ESTIMATED_TIME = "estimated_time";
    private static final String META_ACCESS_TYPE = "meta_access_type";
    private static final String PREMIUM = "Payant";
    /**
     * Owned by this mapper and reused for every lesson it converts.
     */
    private final QuizMapper quizMapper;

    public LessonMapper() {
        super();
        this.quizMapper = new QuizMapper();
    }


    public Lesson transform(int userId, LessonDataBase lessonDataBase) {
        Lesson lessonEntity = null;
        if (lessonDataBase != null) {
            lessonEntity = transform(lessonDataBase);
            lessonEntity.setStatus(lessonDataBase.getStatus(userId));
            // Quizzes are passed the same userId as the status lookup above.
            lessonEntity.setQuizList(quizMapper.transform(userId, lessonDataBase.getQuizzes()));
        }
        return lessonEntity;
    }

    public List<Lesson> transform(int userId, Collection<LessonDataBase> lessonDataBases) {
        List<Lesson> lessonEntities = new ArrayList<>(lessonDataBases.size());
        for (LessonDataBase lessonDataBase : lessonDataBases) {
            Lesson lessonEntity = transform(userId, lessonDataBase);
            if (lessonEntity != null) {
                lessonEntities.add(lessonEntity);
            }
        }
        return lessonEntities;
    }

    @Override
    public Lesson transform(LessonDataBase lessonDataBase) {
        Lesson lessonEntity = null;
        if (lessonDataBase != null) {
            lessonEntity = new Lesson(lessonDataBase.getId());
            lessonEntity.setName(lessonDataBase.getName());
            lessonEntity.setContent(lessonDataBase.getContent());
            lessonEntity.setEstimatedReadTime(0);
            // A lesson counts as having video when its youtube list has at least one entry.
            lessonEntity.setHasVideo(hasVideoContents(lessonDataBase));
            // Only the first audio supplies the audio id; no audio leaves it unset.
            if (!lessonDataBase.getAudios().isEmpty()) {
                lessonEntity.setAudioId(lessonDataBase.getAudios().get(0).getOkulusId());
            }
            lessonEntity.setPremiumAccess(isPremiumAccess(lessonDataBase));
            // The stored value is treated as seconds and multiplied by 1000 for Date's
            // milliseconds; the long literal keeps the product in long arithmetic, so 1500000000
            // becomes 1500000000000 rather than wrapping.
            lessonEntity.setCreatedAt(new Date(lessonDataBase.getCreatedAt() * 1000L));
        }
        return lessonEntity;
    }

    private int getEstimatedTime(LessonDataBase lessonDataBase) {
        return (int) lessonDataBase.getColumn(META_ESTIMATED_TIME);
    }

    private boolean hasVideoContents(LessonDataBase lessonDataBase) {
        return lessonDataBase.getYoutube().size() > 0;
    }

    private boolean isPremiumAccess(LessonDataBase lessonDataBase) {
        return false;
    }
}
