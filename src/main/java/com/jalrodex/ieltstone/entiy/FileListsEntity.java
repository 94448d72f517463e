/*
 * Wraps a list of FileManagerEntity audio zip entries; the list reference is stored and returned
 * as is, and stays null until set.
 */
package com.jalrodex.ieltstone.entiy;

import java.util.List;

public class FileListsEntity {
	private List<FileManagerEntity> audioZips;

	public List<FileManagerEntity> getAudioZips() {
		return audioZips;
	}

	public void setAudioZips(List<FileManagerEntity> audioZips) {
		this.audioZips = audioZips;
	}
}
