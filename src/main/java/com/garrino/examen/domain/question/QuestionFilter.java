/*
 * Three filter values for questions; no behaviour is attached to them here.
 */
package com.garrino.examen.domain.question;

public enum QuestionFilter {

    ALL,
    ANSWERS_WRONG,
    ANSWERS_KILL,
}
