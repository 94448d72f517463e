/*
 * Common start/stop contract shared by the recording and playback engines.
 */
package com.example.recordview.engine;

import com.example.recordview.widget.RecordView;

public interface RecordorPlayEngine {
	
	public String start(RecordView recordView);
	
	public void stop(RecordView recordView);
}
