/*
 * A serializable holder for one news item's title, detail page address, and category id and name.
 * All fields are plain strings set without checks.
 */
package com.renraro.seed.diary.model;

import java.io.Serializable;

/**
 * 新闻模型
 */
public class News implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized news readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**标题*/
	private String title;
	/**详情页地址*/
	private String detail;
	/**类别ID*/
	private String categoryID;
	/**类别名称*/
	private String categoryName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
