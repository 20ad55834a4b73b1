package com.garrino.examen.domain.answer;

import com.garrino.examen.domain.Entity;

/**
 * One answer of a question. Besides the content fields, it carries what the user did with it:
 * whether it is selected and, for free text, the text the user typed.
 */
public class Answer extends Entity {

    private String text;
    private boolean valid;
    private String placeholder;
    private String imageId;
    private boolean selected;
    private String textUser;

    public Answer(int id) {
        super(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTextUser() {
        return textUser;
    }

    public void setTextUser(String textUser) {
        this.textUser = textUser;
    }
}
