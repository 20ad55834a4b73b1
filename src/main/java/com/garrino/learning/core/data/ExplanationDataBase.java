package com.garrino.learning.core.data;

/**
 * A row of the content table explanation: a text shown after a sub-question is answered.
 */
public class ExplanationDataBase {

    private final String text;

    ExplanationDataBase(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
