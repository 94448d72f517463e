/*
 * Pairs a downloadable audio zip with where it is fetched from and where its unpacked files live
 * on the device, plus a signature and a description. Fields are plain strings with getters and
 * setters. serialVersionUID is fixed at 1, so Java serialization does not reject data written by
 * an earlier compatible shape of this class.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class ContentItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private String downPath;// 网络上下载路径
	private String unZipPath;// 解压后的本地路径
	private String audioZip;
	/**
	 * Stored as given; nothing here checks it against the zip's contents.
	 */
	private String zipSignature;
	private String des;

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public String getUnZipPath() {
		return unZipPath;
	}

	public void setUnZipPath(String unZipPath) {
		this.unZipPath = unZipPath;
	}

	public String getAudioZip() {
		return audioZip;
	}

	public void setAudioZip(String audioZip) {
		this.audioZip = audioZip;
	}

	public String getZipSignature() {
		return zipSignature;
	}

	public void setZipSignature(String zipSignature) {
		this.zipSignature = zipSignature;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

}
