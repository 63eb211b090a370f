/*
 * Serializable record for one selected or uploaded image: file name, bucket, upload state, Tid, an
 * in-memory Bitmap and a path. ReportImageAdapter reads only the path.
 */
package com.zalsabex.askdr.common.widget.selectPhoto.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private String fileName;
	private String bucket;
	private Integer uploadState;
	private String Tid;
	private Bitmap bit;

	/**
	 * The adapter treats "-1" here as the add-photo placeholder, and an empty value as no image.
	 */
	private String imagePath;
	
	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public Integer getUploadState() {
		return uploadState;
	}

	public void setUploadState(Integer uploadState) {
		this.uploadState = uploadState;
	}

	
	
	public String getTid() {
		return Tid;
	}

	public void setTid(String tid) {
		Tid = tid;
	}

	public Bitmap getBit() {
		return bit;
	}

	public void setBit(Bitmap bit) {
		this.bit = bit;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
