package com.garrino.examen.presentation.model.learning;

import java.util.List;

/**
 * One likelihood level with the names of its subjects. The mapper adds names to the list it
 * set, so the list must stay mutable.
 */
public class LikelySubjectItemModel {

	private int level;
	private List<String> subjectList;

	public LikelySubjectItemModel() {
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<String> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<String> subjectList) {
		this.subjectList = subjectList;
	}
}
