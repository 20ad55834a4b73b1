/*
 * Question screen model built from an id through EntityModel, so two instances with the same id
 * compare equal whatever their text or answers. Every other field starts null or false and is
 * filled by a setter. The kind reuses the domain Question.Type, so a new Type constant reaches
 * this model without any change here.
 */
package com.garrino.examen.presentation.model.learning;

import com.garrino.examen.domain.question.Question;

import java.util.List;

/**
 * Everything one question screen shows: text, image, explanation, answer options, kind,
 * quiz name, and whether the texts hold LaTeX.
 */
public class QuestionDetailsModel extends EntityModel {

	private String text;
	private String imageId;
	private String explanation;
	/**
	 * Kept as given, not copied; its items may be AnswerSelectedDetailsModel instances, since that
	 * class extends AnswerDetailsModel.
	 */
	private List<AnswerDetailsModel> answerDetailModelList;
	private Question.Type type;
	private String quizName;
	private boolean hasLatex;

	public QuestionDetailsModel(int id) {
		super(id);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public List<AnswerDetailsModel> getAnswerDetailModelList() {
		return answerDetailModelList;
	}

	public void setAnswerDetailModelList(List<AnswerDetailsModel> answerDetailModelList) {
		this.answerDetailModelList = answerDetailModelList;
	}

	public Question.Type getType() {
		return type;
	}

	public void setType(Question.Type type) {
		this.type = type;
	}

	public String getQuizName() {
		return quizName;
	}

	public void setQuizName(String quizName) {
		this.quizName = quizName;
	}

	public boolean hasLatex() {
		return hasLatex;
	}

	public void setHasLatex(boolean hasLatex) {
		this.hasLatex = hasLatex;
	}
}
