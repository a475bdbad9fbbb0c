/*
 * An abstract Parcelable base that writes nothing and declares no special contents. Subclasses
 * write their own fields and supply the CREATOR that Android expects.
 */
package com.renraro.seed.diary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实体基类
 */
public abstract class Entity implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	/** 基类没有自己的字段，子类在此之后写入 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
