package com.garrino.learning.core.data;

import com.garrino.learning.core.data.common.QuizType;

import java.util.List;

/**
 * A row of the content table answer, one choice of a sub-question. For the placeholder kinds of
 * sub-question, placeholder names the gap of the text it fills, e.g. "[index1]"; for a free text
 * gap the valid answer's text is the expected word.
 */
public class AnswerDataBase {

    private final int id;
    private final String text;
    private final boolean valid;
    private final String placeholder;

    AnswerDataBase(int id, String text, boolean valid, String placeholder) {
        this.id = id;
        this.text = text;
        this.valid = valid;
        this.placeholder = placeholder;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isValid() {
        return valid;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public List<MediaDataBase> getMedias() {
        return DataBaseQueries.medias("answer_media", "answer_id", id, MediaDataBase.MimeType.IMAGE);
    }

    /**
     * Whether the user picked this answer in that quiz (rows of answer_user).
     */
    public boolean isSelectedByUser(int userId, QuizType type, int quizId) {
        String column = DataBaseQueries.quizColumn(type);
        return DataBaseQueries.intValue("SELECT COUNT(*) FROM answer_user WHERE answer_user.user_id =? AND answer_user."
                + column + " =? AND answer_user.answer_id =?", DataBaseQueries.args(userId, quizId, id), 0) > 0;
    }
}
