// Stand-in for the native speech scorer (no native library here): scores the recording by its loudness, per half-second segment; silence or a missing/empty file scores 0, louder speech higher. Never answers null, always at least 2 word results.
package com.jalrodex.xiaomajni.jni;

import com.jalrodex.xiaomajni.bean.Voice;
import com.jalrodex.xiaomajni.bean.WordRecognizeResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Jni {

	private static final double VERSION = 1.0;
	// 每段 0.5 秒（16 kHz）算一个词
	private static final int SEGMENT = 8000;
	private static final int MIN_WORDS = 2;
	private static final int MAX_WORDS = 60;
	// -60 dBFS 及以下得 0 分，-10 dBFS 及以上得 100 分
	private static final double SILENT_DB = -60;
	private static final double LOUD_DB = -10;

	public double getVersion() {
		return VERSION;
	}

	public Voice scoreVideo(String wavPath, String hmmPath, String marksPath, String name) {
		short[] samples = readSamples(wavPath);
		int count = Math.max(MIN_WORDS, Math.min(MAX_WORDS, samples.length / SEGMENT));
		WordRecognizeResult[] results = new WordRecognizeResult[count];
		StringBuilder text = new StringBuilder();
		int sum = 0;
		for (int i = 0; i < count; i++) {
			int from = (int) ((long) samples.length * i / count);
			int to = (int) ((long) samples.length * (i + 1) / count);
			int likeHood = score(samples, from, to);
			String word = name + "_" + (i + 1);
			results[i] = new WordRecognizeResult(word, likeHood);
			if (i > 0) {
				text.append(' ');
			}
			text.append(word);
			sum += likeHood;
		}
		return new Voice(sum / count, text.toString(), results);
	}

	private static int score(short[] samples, int from, int to) {
		if (to <= from) {
			return 0;
		}
		double power = 0;
		for (int i = from; i < to; i++) {
			power += (double) samples[i] * samples[i];
		}
		double rms = Math.sqrt(power / (to - from));
		if (rms <= 0) {
			return 0;
		}
		double db = 20 * Math.log10(rms / 32768.0);
		double points = (db - SILENT_DB) * 100 / (LOUD_DB - SILENT_DB);
		return (int) Math.round(Math.max(0, Math.min(100, points)));
	}

	// 读取 WAV（RIFF，PCM 8/16 位）的采样；不是 RIFF 的按 16 位小端裸数据读；读不到时没有采样
	private static short[] readSamples(String path) {
		byte[] data;
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return new short[0];
		}
		int start = 0;
		int end = data.length;
		int bits = 16;
		if (data.length >= 12 && "RIFF".equals(new String(data, 0, 4))
				&& "WAVE".equals(new String(data, 8, 4))) {
			start = end = data.length;
			int pos = 12;
			while (pos + 8 <= data.length) {
				String id = new String(data, pos, 4);
				int size = readIntLE(data, pos + 4);
				int body = pos + 8;
				if ("fmt ".equals(id) && body + 16 <= data.length) {
					bits = (data[body + 14] & 0xff) | (data[body + 15] & 0xff) << 8;
				} else if ("data".equals(id)) {
					start = body;
					end = size < 0 || body + size > data.length ? data.length : body + size;
					break;
				}
				if (size < 0) {
					break;
				}
				pos = body + size + (size & 1);
			}
		}
		if (bits == 8) {
			short[] samples = new short[end - start];
			for (int i = 0; i < samples.length; i++) {
				samples[i] = (short) (((data[start + i] & 0xff) - 128) << 8);
			}
			return samples;
		}
		short[] samples = new short[(end - start) / 2];
		for (int i = 0; i < samples.length; i++) {
			int p = start + i * 2;
			samples[i] = (short) ((data[p] & 0xff) | data[p + 1] << 8);
		}
		return samples;
	}

	private static int readIntLE(byte[] data, int pos) {
		return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
				| (data[pos + 3] & 0xff) << 24;
	}
}
