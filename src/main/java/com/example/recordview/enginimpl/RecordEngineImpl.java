/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a new randomly named file in the given
 * folder. start returns that path, or null if any step throws. It builds a fresh recorder, then
 * calls setOutputFile, prepare and start in that order; stop finishes and releases it.
 */
package com.example.recordview.enginimpl;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.example.recordview.engine.RecordorPlayEngine;
import com.example.recordview.utils.AudioRecorderManager;
import com.example.recordview.widget.RecordView;

import java.io.File;
import java.util.UUID;

public class RecordEngineImpl implements RecordorPlayEngine {

	private AudioRecorderManager audioRecorderManager;
	private String folder;
	private String fileType;
	private UUID uuid;
	private String audioFilePath;

	public RecordEngineImpl(String folder, String fileType) {
		this.folder = folder;
		this.fileType = fileType;
	}

	@Override
	public synchronized String start(RecordView recordView) {
		// Local copy lets the catch release whatever recorder was built before the failure.
		AudioRecorderManager created = null;
		try {
			created = audioRecorderManager = new AudioRecorderManager(
					MediaRecorder.AudioSource.MIC, 16000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			uuid = UUID.randomUUID();
			// Example: folder "/a" with type "wav" gives "/a/<uuid>.wav".
			audioFilePath = folder + "/" + uuid + "." + fileType;
			File dirs = new File(audioFilePath);
			if (!dirs.exists()) {
				dirs.createNewFile();
			}

			audioRecorderManager.setOutputFile(audioFilePath);
			audioRecorderManager.prepare();
			audioRecorderManager.start(recordView);
			return audioFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			if (created != null) {
				created.release();
				created.mAudioRecord = null;
			}
			return null;
		}
	}

	@Override
	public synchronized void stop(RecordView recordView) {
		// Requires a successful start; the field is null before start and after stop.
		audioRecorderManager.stop(recordView);
		audioRecorderManager.release();
		audioRecorderManager.mAudioRecord = null;
		audioRecorderManager = null;
	}

}
