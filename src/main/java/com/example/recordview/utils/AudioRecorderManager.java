package com.example.recordview.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.example.recordview.widget.RecordView;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;

/**
 * 录音管理类
 */
public class AudioRecorderManager {

	protected static final String TAG = "AudioRecorderManager";
	/**
	 * INITIALIZING : recorder is initializing; READY : recorder has been
	 * initialized, recorder not yet started RECORDING : recording ERROR :
	 * reconstruction needed STOPPED: reset needed
	 */
	public enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	};

	// The interval in which the recorded samples are output to the file
	// Used only in uncompressed mode
	private static final int TIMER_INTERVAL = 120;

	// Stores current amplitude (only in uncompressed mode)
	private int cAmplitude = 0;
	private int bufferSize;
	private int sampleRateInHz;
	private int audioFormat;

	private int audioSource;
	private short nChannels;

	private boolean flag = true;

	/**
	 * Milliseconds between level updates; also the animation duration.
	 */
	private long time = 200;

	// bSamples (bits per sample). 16 for PCM_16, 8 for PCM_8
	private short bSamples;

	private RecordView view;
	// Number of frames written to file on each output(only in uncompressed
	// mode)
	private int framePeriod;

	// Buffer for output(only in uncompressed mode)
	private byte[] buffer;

	// Number of bytes written to file after header(only in uncompressed mode)
	// after stop() is called, this size is written to the header/data chunk in
	// the wave file
	private int payloadSize;

	private float lastPercent;
	// Output file path
	private String filePath;

	private RandomAccessFile randomAccessWriter;

	private int channelConfig;
	private com.example.recordview.utils.AudioRecorderManager.RecordThread recordThread;
	private float fb;
	private int bufferReadResult;
	private short[] voiceEnergyBuffers;

	/**
	 * Static, so every instance reads and writes one shared state.
	 */
	public static AudioRecorderManager.State state;

	// Recorder used for uncompressed recording
	public AudioRecord mAudioRecord = null;

	/**
	 * Built with the creating thread's looper, so view updates run on that thread. Message 0
	 * animates to the current level, and message 1 animates back to zero.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AudioRecorderManager.this.setDialogImageFast(view);
				break;
			case 1:
				AudioRecorderManager.this.setDialogImageFast(view, 0);
				break;
			}
		};
	};

	/*
	 * Writes the recorded samples to the file on each periodic notification.
	 */
	private AudioRecord.OnRecordPositionUpdateListener updateListener = new AudioRecord.OnRecordPositionUpdateListener() {

		// Appends one block of samples per framePeriod frames to the file, in native byte order.
		public void onPeriodicNotification(AudioRecord recorder) {
			if (mAudioRecord != null) {
				synchronized (voiceEnergyBuffers) {
					bufferReadResult = mAudioRecord.read(voiceEnergyBuffers, 0,
							voiceEnergyBuffers.length);// 将缓冲区数据写入数组中
					buffer = Shorts2Bytes(voiceEnergyBuffers);
				}
				try {
					randomAccessWriter.write(buffer);
					payloadSize += buffer.length;
					if (bSamples == 16) {
						for (int i = 0; i < buffer.length / 2; i++) { // 16bit
																		// sample
																		// size

							short curSample = getShort(buffer[i * 2],
									buffer[i * 2 + 1]);
							if (curSample > cAmplitude) { // Check amplitude
								cAmplitude = curSample;
							}
						}
					} else { // 8bit sample size
						for (int i = 0; i < buffer.length; i++) {
							if (buffer[i] > cAmplitude) { // Check amplitude
								cAmplitude = buffer[i];
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void onMarkerReached(AudioRecord recorder) {
			// NOT USED
		}
	};

	public AudioRecorderManager(int audioSource, int sampleRateInHz,
			int channelConfig, int audioFormat) {
		super();

		try {
			if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
				bSamples = 16;
			} else {
				bSamples = 8;
			}
			if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
				this.nChannels = 1;
			} else {
				this.nChannels = 2;
			}
			this.audioSource = audioSource;
			this.sampleRateInHz = sampleRateInHz;
			this.audioFormat = audioFormat;

			// 每个通知周期（TIMER_INTERVAL 毫秒）内的帧数
			this.framePeriod = sampleRateInHz * TIMER_INTERVAL / 1000;
			// The buffer holds two notification periods. At 16000 Hz, mono, 16 bit: framePeriod =
			// 16000*120/1000 = 1920 frames and bufferSize = 1920*2*16*1/8 = 7680 bytes.
			this.bufferSize = framePeriod * 2 * bSamples * nChannels / 8;
			Log.i(TAG, "bufferSize="+bufferSize);
			// A larger platform minimum wins, and framePeriod is recomputed so it stays half the
			// buffer.
			if (bufferSize < AudioRecord.getMinBufferSize(sampleRateInHz,
					channelConfig, audioFormat)) {
				bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
						channelConfig, audioFormat);
				// Set frame period and timer interval accordingly
				framePeriod = bufferSize / (2 * bSamples * nChannels / 8);
			}
			mAudioRecord = new AudioRecord(audioSource, sampleRateInHz,
					channelConfig, audioFormat, bufferSize);
			// Throwing here skips listener setup and leaves state unchanged; the exception is only
			// printed.
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new Exception("AudioRecord initialization failed");
			}
			mAudioRecord.setRecordPositionUpdateListener(updateListener);
			mAudioRecord.setPositionNotificationPeriod(framePeriod);
			cAmplitude = 0;
			filePath = null;
			state = State.INITIALIZING;

			recordThread = new RecordThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 
	 * 
	 * 设置录音的输出文件并设置错误状态
	 * 
	 * 
	 * 
	 * Sets output file path, call directly after construction/reset.
	 * 
	 * 
	 * 
	 * @param argPath
	 *            file path
	 * 
	 */

	public void setOutputFile(String argPath) {

		try {

			if (state == State.INITIALIZING) {
				filePath = argPath;

			}

		}

		catch (Exception e) {

			state = State.ERROR;

		}

	}

	/**
	 * 
	 * Prepares the recorder for recording, in case the recorder is not in the
	 * INITIALIZING state and the file path was not set the recorder is set to
	 * the ERROR state, which makes a reconstruction necessary. In case
	 * uncompressed recording is toggled, the header of the wave file is
	 * written. In case of an exception, the state is changed to ERROR
	 * 
	 */

	public void prepare() {

		try {

			if (state == State.INITIALIZING) {

				// Without an initialized AudioRecord and a non-empty path, the state becomes ERROR
				// and a new manager is needed.
				if ((mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED)
						&& (!TextUtils.isEmpty(filePath))) {

					// write file header
					randomAccessWriter = new RandomAccessFile(filePath, "rw");
					// Truncated so a reused file keeps no longer old content.
					randomAccessWriter.setLength(0);

					// This writes the 44-byte WAV header. RandomAccessFile writes big-endian, so
					// multi-byte fields are byte-reversed to get RIFF's little-endian order. Both
					// size fields start as 0 and are patched in stop.
					randomAccessWriter.writeBytes("RIFF"); // 4, ChunkID
					randomAccessWriter.writeInt(0); // 4, 小端ChunkSize:数据总大小+后续部分的大小
					randomAccessWriter.writeBytes("WAVE"); // 4, Format:包含表示wave格式的4个ASCII字符"WAVE"，不包含NULL字符
					randomAccessWriter.writeBytes("fmt "); // 4, Subchunk1ID:"fmt "
					randomAccessWriter.writeInt(Integer.reverseBytes(16)); // 4, Subchunk1Size:PCM为16，表明所有信息数据的长度，不包含本字段本身
					randomAccessWriter.writeShort(Short.reverseBytes((short) 1)); // 2, AudioFormat:编码方式，1为PCM
					randomAccessWriter.writeShort(Short.reverseBytes(nChannels)); // 2, NumChannels
					randomAccessWriter
							.writeInt(Integer.reverseBytes(sampleRateInHz)); // 4, SampleRate:采样率
					// At 16000 Hz, 16 bit mono: ByteRate is 16000*16*1/8 = 32000 and BlockAlign is
					// 1*16/8 = 2.
					randomAccessWriter
							.writeInt(Integer
									.reverseBytes(sampleRateInHz * bSamples * nChannels / 8)); // 4, ByteRate:SampleRate * NumChannels * BitsPerSample/8
					randomAccessWriter
							.writeShort(Short
									.reverseBytes((short) (nChannels * bSamples / 8))); // 2, BlockAlign:NumChannels * BitsPerSample/8
					randomAccessWriter.writeShort(Short.reverseBytes(bSamples)); // 2, BitsPerSample:每个采样的数据位数
					randomAccessWriter.writeBytes("data"); // 4, Subchunk2ID:"data"
					randomAccessWriter.writeInt(0); // 4, Subchunk2Size:数据部分的大小，停止录音时写入

					// One period of samples: 1920 frames * 2 bytes = 3840 bytes, read as 1920
					// shorts.
					buffer = new byte[framePeriod * bSamples / 8 * nChannels];
					voiceEnergyBuffers = new short[buffer.length / 2];
					state = State.READY;
				} else {
					state = State.ERROR;
				}
			} else {
				// 状态不对，释放资源并置为错误状态
				release();
				state = State.ERROR;
			}
		}

		catch (Exception e) {

			state = State.ERROR;

		}

	}

	/**
	 * 
	 * 调用recoderThread的start
	 * 
	 */

	public void start(RecordView recordView) {
		this.view = recordView;
		// Only READY starts recording; a Thread runs once, so reset creates a new one for the next session.
		if (state == State.READY) {

			// Start recording

			flag = true;
			payloadSize = 0;
			state = State.RECORDING;
			try {
				mAudioRecord.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}

			recordThread.start();
		} else {
			state = State.ERROR;
		}
	}

	public void stop(RecordView recordView) {

		this.view = recordView;
		if (state == State.RECORDING) {

			// Capture is halted before the sizes are patched and the file is closed.
			recordThread.pause();

			try {
				// ChunkSize at offset 4 is 36 + data bytes, the 44-byte header less its first 8.
				// Subchunk2Size at offset 40 is the data bytes. For example, 3840 data bytes give
				// 3876 and 3840.
				randomAccessWriter.seek(4); // 寻找ChunkSize
				randomAccessWriter
						.writeInt(Integer.reverseBytes(36 + payloadSize));

				randomAccessWriter.seek(40); // 寻找Subchunk2Size
				randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));

				randomAccessWriter.close();
				state = State.STOPPED;

				clearValueAnimator(recordView);
				
			} catch (IOException e) {
				Log.e(AudioRecorderManager.class.getName(),
						"I/O exception occured while closing output file");
				state = State.ERROR;
			}
		} else {
			state = State.ERROR;

		}

	}

	/**
	 * 
	 * 
	 * 
	 * 
	 * Releases the resources associated with this class.
	 * 
	 * 
	 * 
	 */

	public void release() {

		// While recording, stop finalizes the header; in READY only the file opened by prepare
		// needs closing.
		if (state == State.RECORDING) {
			stop(view);
		} else if (state == State.READY) {

			try {
				randomAccessWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if (mAudioRecord != null) {
			mAudioRecord.release();
		}

	}

	/**
	 * 
	 * 
	 * 
	 * 
	 * Resets the recorder to the INITIALIZING state, as if it was just created.
	 * 
	 * 
	 * 
	 * In case the class was in RECORDING state, the recording is stopped. In
	 * case of exceptions the class is set to the ERROR state.
	 * 
	 */

	public void reset() {

		try {

			if (state != State.ERROR) {

				release();

				filePath = null; // Reset file path

				cAmplitude = 0; // Reset amplitude

				mAudioRecord = new AudioRecord(audioSource, sampleRateInHz,
						nChannels + 1, audioFormat, bufferSize);
				mAudioRecord.setRecordPositionUpdateListener(updateListener);
				mAudioRecord.setPositionNotificationPeriod(framePeriod);
				recordThread = new RecordThread();

				state = State.INITIALIZING;
			}
		}

		catch (Exception e) {

			state = State.ERROR;

		}

	}

	private void setDialogImageFast(RecordView view) {
		// percent = (fb - 40) / 45, clamped to 0..1: 40 dB gives 0, 62.5 dB gives 0.5, and 85 dB
		// or more gives 1.
		float f = (fb - 40.0F) / 0.45F;
		float percent = f / 100.0F;
		if (percent > 1.0F)
			percent = 1.0F;
		else if (percent < 0.0F)
			percent = 0.0F;
		verticalRun(view, lastPercent, percent);
		lastPercent = percent;
	}

	private void setDialogImageFast(RecordView view, float percent) {
		verticalRun(view, lastPercent, 0);
	}

	private void verticalRun(final RecordView view, float percent,
			float lastPercent) {

		ValueAnimator animator = ValueAnimator.ofFloat(percent, lastPercent);
		animator.setTarget(view);

		animator.setDuration(time).start();

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				view.setPercent((Float) animation.getAnimatedValue());

			}
		});
	}

	private void clearValueAnimator(RecordView view) {

		view.clearAnimation();

	}

	/**
	 * Polls the level every time ms while flag is set; file writing happens in updateListener.
	 */
	class RecordThread extends Thread {

		@Override
		public void run() {
			super.run();

			while (flag) {

				int i = 0;
				long v = 0;
				// 累加样本能量，换算成分贝值
				synchronized (voiceEnergyBuffers) {
					while (i < bufferReadResult) {

						// Summed in long. One square fits in int (at most 32768*32768 = 2^30), but a
						// sum of 1920 of them does not.
						v += voiceEnergyBuffers[i] * voiceEnergyBuffers[i];

						i++;

					}
					// Decibels of the mean square: an RMS of 1000 gives 10*log10(1000000) = 60 dB.
					fb = (float) (10 * Math.log10((double) v / Math.max(bufferReadResult, 1)));
				}
				Log.i(TAG, "fb="+fb);
				handler.sendEmptyMessage(0);
				SystemClock.sleep(time);

			}

		}

		public void pause() {
			flag = false;

			mAudioRecord.stop();
			handler.sendEmptyMessage(1);

		}

	};

	/**
	 * 
	 * 
	 * 
	 * 
	 * Converts a byte[2] to a short, in LITTLE_ENDIAN format
	 * 
	 * 
	 * 
	 */

	private short getShort(byte argB1, byte argB2) {

		return (short) (argB2 << 8 | (argB1 & 0xff));

	}

	/**
	 * 
	 * 将短整型数组转成字节数组，每个短整型按CPU字节序占两个字节
	 * 
	 * @param s
	 *            输入的短整型数组
	 * 
	 * @return 转换后的字节数组
	 */

	public byte[] Shorts2Bytes(short[] s) {
		// Two bytes per sample in native order: 0x1234 becomes 34 12 on a little-endian CPU.
		byte bLength = 2;
		byte[] buf = new byte[s.length * bLength];
		for (int iLoop = 0; iLoop < s.length; iLoop++) {
			byte[] temp = getBytes(s[iLoop]);
			for (int jLoop = 0; jLoop < bLength; jLoop++) {
				buf[iLoop * bLength + jLoop] = temp[jLoop];
			}
		}
		return buf;
	}

	/**
	 * 
	 * 
	 * 
	 * 
	 * CPU的类型：低字节序|高字节序。将短整型数转化成两个字节，根据CPU的类型来判断返回低字节序还是高字节序
	 * 
	 */

	public byte[] getBytes(short arg) {

		return getBytes(arg, testCPU());

	}

	/**
	 * 
	 * 
	 * 
	 * 
	 * 判断CPU是否为高字节序
	 * 
	 */

	public boolean testCPU() {
		return (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN);
	}

	/**
	 * 
	 * 
	 * 
	 * 
	 * 返回两个字节
	 * 
	 * 
	 * 
	 * @param bBigEnding
	 * 
	 *            true返回网络字节序 |
	 * 
	 *            false返回非网络字节序
	 */

	public byte[] getBytes(short arg, boolean bBigEnding) {

		byte[] buf = new byte[2];

		if (bBigEnding) {

			for (int iLoop = buf.length - 1; iLoop >= 0; iLoop--) {
				buf[iLoop] = (byte) (arg & 0xff);
				arg >>= 8;
			}

		}

		else {

			for (int iLoop = 0; iLoop < buf.length; iLoop++) {
				buf[iLoop] = (byte) (arg & 0xff);
				arg >>= 8;
			}

		}

		return buf;

	}

}
