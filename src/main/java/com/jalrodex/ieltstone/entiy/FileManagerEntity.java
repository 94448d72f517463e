/*
 * Pairs an audio zip reference with its signature string; both are stored with no checks, and
 * serialVersionUID is pinned at 1 for Java serialization.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class FileManagerEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String audioZip;
	private String zipSignature;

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
}
