/*
 * Plays one audio file, building a fresh player each time start runs.
 */
package com.example.recordview.enginimpl;

import com.example.recordview.engine.RecordorPlayEngine;
import com.example.recordview.utils.AudioPlayManager;
import com.example.recordview.widget.RecordView;

public class PlayEngineImpl implements RecordorPlayEngine {

	private String path;
	private AudioPlayManager playManager;
	
	public PlayEngineImpl(String path) {
		this.path = path;
	}
	
	@Override
	public String start(RecordView recordView) {
		// Stops the earlier player before its reference is replaced.
		if (playManager != null) {
			playManager.stop();
		}
		playManager = new AudioPlayManager(path);
		playManager.play();
		return path;
	}

	@Override
	public void stop(RecordView recordView) {
		playManager.stop();
	}
}
