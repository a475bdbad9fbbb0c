/*
 * Holds one diary record, one field per DIARY column, which DiaryDao fills from cursor rows and
 * reads back through the getters when binding statements. It can also go through an Android
 * Parcel. writeToParcel writes the Entity part and then the thirteen fields. CREATOR builds a new
 * Diary and reads those fields back in that same order.
 */
package com.renraro.seed.diary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 日记模型
 */
public class Diary extends Entity
{
	/**
	 * The fields follow the DiaryDao.Properties order. The three Integer fields may be null, which
	 * the DAO stores as SQL NULL.
	 */
	private String logID;
	private String userName;
	private String serialID;
	private Integer logType;
	private String logSubType;
	private String detail;
	private Integer optType;
	private Integer isUpload;
	private String createdDate;
	private String uploadTime;
	private String timeLine;
	private String cDate;
	private String logType2OtherName; // 自定义日记类型
	
	public Diary() {}
			
	/**
	 * Parameters follow the column order; upload fills isUpload and logtypeOthername fills
	 * logType2OtherName.
	 */
	public Diary(String logID, String userName, String serialID, Integer logType, String logSubType, String detail, Integer optType, Integer upload,
			String createDate, String uploadTime, String timeLine, String cDate, String logtypeOthername)
	{
		this.logID = logID;
		this.userName = userName;
		this.serialID = serialID;
		this.logType = logType;
		this.logSubType = logSubType;
		this.detail = detail;
		this.optType = optType;
		this.isUpload = upload;
		this.createdDate = createDate;
		this.uploadTime = uploadTime;
		this.timeLine = timeLine;
		this.cDate = cDate;
		this.logType2OtherName = logtypeOthername;
	}
	
	/**
	 * logType, optType and isUpload are unboxed for writeInt, so they must be non-null here. A
	 * Parcel is read back in write order, so any change to this sequence must also be made in
	 * createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(logID);	
		dest.writeString(userName);	
		dest.writeString(serialID);	
		dest.writeInt(logType);
		dest.writeString(logSubType);
		dest.writeString(detail);
		dest.writeInt(optType);
		dest.writeInt(isUpload);
		dest.writeString(createdDate);
		dest.writeString(uploadTime);
		dest.writeString(timeLine);
		dest.writeString(cDate);
		dest.writeString(logType2OtherName);
	}
	
	public static final Parcelable.Creator<Diary> CREATOR = new Parcelable.Creator<Diary>() {
		
		@Override
		public Diary[] newArray(int size)
		{
			return new Diary[size];
		}
		
		@Override
		public Diary createFromParcel(Parcel in)
		{
			// Assigns the fields directly after the no-argument constructor, reading strings and
			// ints in exactly the order writeToParcel wrote them.
			Diary entity = new Diary();
			entity.logID = in.readString();
			entity.userName = in.readString();
			entity.serialID = in.readString();
			entity.logType = in.readInt();
			entity.logSubType = in.readString();
			entity.detail = in.readString();
			entity.optType = in.readInt();
			entity.isUpload = in.readInt();
			entity.createdDate = in.readString();
			entity.uploadTime = in.readString();
			entity.timeLine = in.readString();
			entity.cDate = in.readString();
			entity.logType2OtherName = in.readString();
			return entity;
		}
	};

	public String getLogID() {
		return logID;
	}

	public void setLogID(String logID) {
		this.logID = logID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSerialID() {
		return serialID;
	}

	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}

	public Integer getLogType() {
		return logType;
	}

	public void setLogType(Integer logType) {
		this.logType = logType;
	}

	public String getLogSubType() {
		return logSubType;
	}

	public void setLogSubType(String logSubType) {
		this.logSubType = logSubType;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Integer getOptType() {
		return optType;
	}

	public void setOptType(Integer optType) {
		this.optType = optType;
	}

	/**
	 * These accessors carry the isUpload field, which DiaryDao binds to IS_UPLOAD.
	 */
	public Integer getUpload() {
		return isUpload;
	}

	public void setUpload(Integer upload) {
		this.isUpload = upload;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createDate) {
		this.createdDate = createDate;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(String timeLine) {
		this.timeLine = timeLine;
	}

	/**
	 * The lowercase-c accessor names are the ones DiaryDao calls for the C_DATE column.
	 */
	public String getcDate() {
		return cDate;
	}

	public void setcDate(String cDate) {
		this.cDate = cDate;
	}

	/**
	 * Stored by DiaryDao in the LOG_SUB_OTHER column, the last of the thirteen.
	 */
	public String getLogType2OtherName() {
		return logType2OtherName;
	}

	public void setLogType2OtherName(String logType2OtherName) {
		this.logType2OtherName = logType2OtherName;
	}
}
