/*
 * Chooses a recording or playback engine by constructor overload and forwards start and stop to it
 * unchanged.
 */
package com.example.recordview.engine;

import com.example.recordview.enginimpl.PlayEngineImpl;
import com.example.recordview.enginimpl.RecordEngineImpl;
import com.example.recordview.widget.RecordView;

public class Strategy implements RecordorPlayEngine {

	private RecordorPlayEngine recordorPlayEngine = null;
	
	/**
	 * Two arguments select recording; one argument selects playback of that path.
	 */
	public Strategy(String file_path, String file_type) {
		recordorPlayEngine = new RecordEngineImpl(file_path, file_type);
	}
	
	public Strategy(String file_path) {
		recordorPlayEngine = new PlayEngineImpl(file_path);
	}
	
	@Override
	public String start(RecordView recordView) {
		return recordorPlayEngine.start(recordView);
	}

	@Override
	public void stop(RecordView recordView) {
		recordorPlayEngine.stop(recordView);
	}

}
