package com.garrino.learning.core.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the content table subquestion, one part of a question. Its type and subtype (stored as
 * the enum names) give the kind of question: BASIC with SINGLE_VALID_ANSWER_TO_SUCCEED is a single
 * choice, BASIC with ALL_VALID_ANSWERS_TO_SUCCEED a multiple choice, PLACEHOLDER with FREE_TEXT a
 * text whose "[indexN]" gaps are typed in, PLACEHOLDER with MISSING_WORD a text whose gaps are
 * filled by picking one answer per gap.
 */
public class SubQuestionDataBase {

    public enum Type {
        BASIC,
        PLACEHOLDER
    }

    public enum Subtype {
        SINGLE_VALID_ANSWER_TO_SUCCEED,
        ALL_VALID_ANSWERS_TO_SUCCEED,
        FREE_TEXT,
        MISSING_WORD
    }

    /**
     * How the user's answers to a sub-question are judged.
     */
    public enum Validate {
        /**
         * Succeeded when every valid answer is given and no other one: for picked answers, all
         * valid ones and no invalid one; for typed gaps, each gap equal (ignoring case) to one of
         * its valid answers.
         */
        ALL_ANSWERS_BAD_ANSWER_NOT_AUTHORIZE
    }

    private final int id;
    private final String text;
    private final Type type;
    private final Subtype subtype;

    SubQuestionDataBase(int id, String text, String type, String subtype) {
        this.id = id;
        this.text = text;
        this.type = type == null ? null : Type.valueOf(type);
        this.subtype = subtype == null ? null : Subtype.valueOf(subtype);
    }

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    public Subtype getSubtype() {
        return subtype;
    }

    public List<MediaDataBase> getMedias() {
        return DataBaseQueries.medias("subquestion_media", "subquestion_id", id, MediaDataBase.MimeType.IMAGE);
    }

    public List<AnswerDataBase> getAnswers() {
        List<AnswerDataBase> answers = new ArrayList<>();
        Cursor cursor = LearningManager.rawQuery("SELECT answer.id, answer.text, answer.valid, answer.placeholder FROM answer"
                + " WHERE answer.subquestion_id =? ORDER BY answer.ordering ASC", DataBaseQueries.args(id));
        if (cursor.moveToFirst()) {
            do {
                answers.add(new AnswerDataBase(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) != 0, cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return answers;
    }

    /**
     * Text typed by the user in that quiz, keyed by placeholder.
     */
    public HashMap<String, String> getAnswersByUser(int userId, QuizType type, int quizId) {
        HashMap<String, String> answers = new HashMap<>();
        String column = DataBaseQueries.quizColumn(type);
        Cursor cursor = LearningManager.rawQuery("SELECT answer_user.placeholder, answer_user.text FROM answer_user"
                + " WHERE answer_user.user_id =? AND answer_user." + column + " =? AND answer_user.subquestion_id =?"
                + " AND answer_user.placeholder IS NOT NULL", DataBaseQueries.args(userId, quizId, id));
        if (cursor.moveToFirst()) {
            do {
                answers.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return answers;
    }

    public List<ExplanationDataBase> getExplanations() {
        List<ExplanationDataBase> explanations = new ArrayList<>();
        Cursor cursor = LearningManager.rawQuery("SELECT explanation.text FROM explanation"
                + " WHERE explanation.subquestion_id =? ORDER BY explanation.ordering ASC", DataBaseQueries.args(id));
        if (cursor.moveToFirst()) {
            do {
                explanations.add(new ExplanationDataBase(cursor.getString(0)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return explanations;
    }

    /**
     * Replaces the user's picks for this sub-question with those of answerIds that belong to it,
     * and tells whether they succeed.
     */
    boolean saveAnswers(int userId, QuizType type, int quizId, List<Integer> answerIds, Validate validate) {
        String column = DataBaseQueries.quizColumn(type);
        deleteAnswers(userId, column, quizId);
        boolean succeeded = true;
        List<AnswerDataBase> answers = getAnswers();
        for (AnswerDataBase answer : answers) {
            boolean selected = answerIds != null && answerIds.contains(answer.getId());
            if (selected) {
                ContentValues values = newAnswerValues(userId, column, quizId);
                values.put("answer_id", answer.getId());
                values.put("placeholder", answer.getPlaceholder());
                values.put("text", answer.getText());
                LearningManager.insert("answer_user", values);
            }
            if (selected != answer.isValid()) {
                succeeded = false;
            }
        }
        return succeeded && !answers.isEmpty();
    }

    /**
     * Replaces the user's typed text for this sub-question's gaps with the entries of
     * textByPlaceholder whose placeholder is one of its answers', and tells whether they succeed.
     */
    boolean saveAnswers(int userId, QuizType type, int quizId, Map<String, String> textByPlaceholder, Validate validate) {
        String column = DataBaseQueries.quizColumn(type);
        deleteAnswers(userId, column, quizId);

        Map<String, List<String>> validTextByPlaceholder = new HashMap<>();
        List<String> placeholders = new ArrayList<>();
        for (AnswerDataBase answer : getAnswers()) {
            if (answer.getPlaceholder() == null) {
                continue;
            }
            if (!placeholders.contains(answer.getPlaceholder())) {
                placeholders.add(answer.getPlaceholder());
            }
            if (answer.isValid()) {
                if (!validTextByPlaceholder.containsKey(answer.getPlaceholder())) {
                    validTextByPlaceholder.put(answer.getPlaceholder(), new ArrayList<String>());
                }
                validTextByPlaceholder.get(answer.getPlaceholder()).add(answer.getText());
            }
        }

        for (String placeholder : placeholders) {
            String text = textByPlaceholder == null ? null : textByPlaceholder.get(placeholder);
            if (text != null) {
                ContentValues values = newAnswerValues(userId, column, quizId);
                values.put("placeholder", placeholder);
                values.put("text", text);
                LearningManager.insert("answer_user", values);
            }
        }

        boolean succeeded = !validTextByPlaceholder.isEmpty();
        for (Map.Entry<String, List<String>> entry : validTextByPlaceholder.entrySet()) {
            String text = textByPlaceholder == null ? null : textByPlaceholder.get(entry.getKey());
            boolean found = false;
            for (String validText : entry.getValue()) {
                if (text != null && validText != null && validText.equalsIgnoreCase(text)) {
                    found = true;
                }
            }
            if (!found) {
                succeeded = false;
            }
        }
        return succeeded;
    }

    private void deleteAnswers(int userId, String column, int quizId) {
        LearningManager.delete("answer_user", "user_id =? AND " + column + " =? AND subquestion_id =?",
                DataBaseQueries.args(userId, quizId, id));
    }

    private ContentValues newAnswerValues(int userId, String column, int quizId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put(column, quizId);
        values.put("subquestion_id", id);
        return values;
    }
}
