/*
 * Plain holder for a diary category's category code, small-category code and name, each with a
 * getter and setter and no other logic.
 */
package com.renraro.seed.diary.model;

/**
 * 日记类别模型
 */
public class Category {

	/**类别代码*/
	private String categoryCode;
	
	/**小类代码*/
	private String smallCode;
	
	/**类别名称*/
	private String categoryName;


	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getSmallCode() {
		return smallCode;
	}

	public void setSmallCode(String smallCode) {
		this.smallCode = smallCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	
	
	
}
