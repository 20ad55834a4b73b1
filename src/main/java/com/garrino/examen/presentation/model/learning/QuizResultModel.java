package com.garrino.examen.presentation.model.learning;

/**
 * A quiz's result: the user's score, the total score and the score needed to pass.
 */
public class QuizResultModel extends EntityModel {

	private float currentScore;
	private float totalScore;
	private float passScore;

	public QuizResultModel(int id) {
		super(id);
	}

	public float getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(float currentScore) {
		this.currentScore = currentScore;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public float getPassScore() {
		return passScore;
	}

	public void setPassScore(float passScore) {
		this.passScore = passScore;
	}
}
