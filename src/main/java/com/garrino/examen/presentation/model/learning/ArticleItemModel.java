package com.garrino.examen.presentation.model.learning;

import java.util.Date;

/**
 * One article row of the Brief.me list: its name and creation date.
 */
public class ArticleItemModel extends EntityModel {

	private String name;
	private Date createdAt;

	public ArticleItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
