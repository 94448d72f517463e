/*
 * Lets a caller receive the UploadBean of a finished upload; SpokenUploadingDialog passes null
 * here when the upload or the save request fails.
 */
package com.jalrodex.ieltstone.ui.study.spoken.callback;

import com.jalrodex.ieltstone.entiy.UploadBean;

public interface UploadUPAIYUNCallback {
	public void uploadSuccess(UploadBean uploadBean);
}
