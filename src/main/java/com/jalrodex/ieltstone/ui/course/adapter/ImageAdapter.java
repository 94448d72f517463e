/*
 * Backs a gallery of course gates. Each item shows a gate's type and name, plus a button whose
 * label and look depend on how many gates score at least 80. Tapping an unlocked button packs the
 * gate lists and class into a bundle and saves the class id in preferences. If the gate's words
 * are already in the local WordExamDao table, CateExamActivity opens at once. Otherwise content is
 * fetched: optional gate details that store words, a zip download checked against its MD5
 * signature, unzip, local audio and image paths attached to nwordList, then Request21Info loads
 * the gate before the activity starts. A shared progress dialog covers the fetch, and cancelling
 * it stops network work and deletes the gate's files and stored words.
 */
package com.jalrodex.ieltstone.ui.course.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.WordExamDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.ieltstone.ui.course.CateExamActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Gates shown by the gallery, sent to the exam screen, and the list that gateIndex picks from.
	 */
	private ArrayList<GateInfo> gateInfos;
	private ArrayList<GateInfo> gateList;
	/**
	 * Paired gate list, sent along only when courseId is 64 or more and used for picture gates in
	 * those courses.
	 */
	private ArrayList<GateInfo> ngateInfos;
	private ArrayList<GateInfo> ngateList;
	/**
	 * Derived from the tapped gate's type in onClick: types 4 and up map to type minus 4, lower
	 * types to type minus 1, so type 5 gives 1 and type 2 gives 1.
	 */
	private int gateIndex = 0;
	/**
	 * Words of the last gate read from WordExamDao or parsed from the server. Each
	 * getGateContentFromDB call replaces it, and setSecondPicList fills in local file paths.
	 */
	private ArrayList<WordRecordInfo> nwordList = new ArrayList<WordRecordInfo>();
	private String TAG = "ImageAdapter";
	private Activity context;
	private ClassInfo classInfo;
	private HttpUtils_2 httpUtils;
	/**
	 * Static so the dialog's cancel listener can stop the running zip download. It holds only the
	 * most recent download.
	 */
	private static HttpHandler<File> handler;
	private SharedPreferences sp;
	private SharedPreferences.Editor mEditor;
	private Bundle intentBundle;
	public static Intent intent;
	int courseId;
	private ImageAdapter self;
	/**
	 * Count passed to XZipTools.UnZip; set to twice the word count for picture gates and otherwise
	 * left at its last value.
	 */
	private int audioNum;
	public ProgressDialog progressDialog;
	/**
	 * Message 0 refreshes the gallery through self; any exception while handling a message is
	 * swallowed.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * The lists are kept by reference. The editor for the "lastag" preferences is created once
	 * here and reused on every tap.
	 */
	public ImageAdapter(ArrayList<GateInfo> gateInfos,ArrayList<GateInfo> ngateInfos,
			ClassInfo classInfo, int courseId, Activity context) {
		this.context = context;
		this.gateInfos = gateInfos;
		this.ngateInfos = ngateInfos;
		this.classInfo = classInfo;
		this.courseId = courseId;
		sp = context.getSharedPreferences("lastag", Context.MODE_PRIVATE);
		mEditor = sp.edit();
	}

	// 取得资料陈列数目
	@Override
	public int getCount() {
		// One item per gate, although getView picks its gate by position modulo 3.
		return gateInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return gateInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and caches the item views only when no recycled view is handed in; recycled
		// views keep their last labels and visibilities until set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item1,
					null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			ViewHolder holder = new ViewHolder();
			holder.img_super = (ImageView) convertView
					.findViewById(R.id.img_superscript);
			holder.ch_title = (TextView) convertView
					.findViewById(R.id.tv_ch_title);
			holder.en_title = (TextView) convertView
					.findViewById(R.id.tv_en_title);
			holder.en_tips = (TextView) convertView
					.findViewById(R.id.tv_en_tips);
			holder.bt_chuangguan = (Button) convertView
					.findViewById(R.id.bt_chuangguan);

			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the first three gates are read here: position 4 shows gate 1, since 4 % 3 = 1.
		final int po = position % 3;
		final GateInfo info = gateInfos.get(po);
		final int sc = info.getScore();
		/**
		 * po是取得点击的UI关卡的位置
		 * */
		if (info.getType() == GateInfo.WordType) {
			holder.en_title.setVisibility(View.VISIBLE);
			holder.en_title.setText("Word");
		} else if (info.getType() == GateInfo.SentenceType) {
			holder.en_title.setVisibility(View.VISIBLE);
			holder.en_title.setText("Sentence");
		} else if (info.getType() == GateInfo.ChapterType) {
			holder.en_title.setVisibility(View.VISIBLE);
			holder.en_title.setText("Chapter");
		} else if (info.getType() == GateInfo.PicType) {
			holder.en_title.setVisibility(View.VISIBLE);
			holder.en_title.setText("Picture");
		} else if (info.getType() == GateInfo.CH2EType) {
			holder.en_title.setVisibility(View.VISIBLE);
			holder.en_title.setText("Chinese to English");
		} else if (info.getType() == GateInfo.E2CHType) {
			holder.en_title.setVisibility(View.VISIBLE);
			holder.en_title.setText("English to Chinese");
		}
		// Counts gates scoring 80 or more; this decides which single button is open next. With
		// scores 85, 40, 0 doneNum is 1, so gate 0 shows the replay label "重新闯关", gate 1 the open
		// label "闯 关", and gate 2 is locked with the tips line visible.
		int doneNum = 0;
		for (int i = 0; i < gateInfos.size(); i++) {
			if(gateInfos.get(i).getScore()>=80){
				doneNum++;
			}
		}
		if (doneNum == 0) {
			if (po == 0) {
				holder.bt_chuangguan.setText("闯 关");
				holder.bt_chuangguan
						.setBackgroundResource(R.drawable.btn_chuangguan);
				holder.en_tips.setVisibility(View.GONE);
			} else {
				holder.bt_chuangguan.setText("已锁定");
				holder.bt_chuangguan
						.setBackgroundResource(R.drawable.btn_chuangguan_g);
				holder.en_tips.setVisibility(View.VISIBLE);
			}
		}else if(doneNum == 1){
			if(po==0){
				if (sc >= 90) {
					holder.bt_chuangguan.setText("重新闯关");
					holder.img_super.setVisibility(View.VISIBLE);
					holder.bt_chuangguan
							.setBackgroundResource(R.drawable.btn_chuangguan);
					holder.en_tips.setVisibility(View.GONE);
				} else if (sc < 90) {
					holder.bt_chuangguan.setText("重新闯关");
					holder.img_super.setVisibility(View.GONE);
					holder.bt_chuangguan
							.setBackgroundResource(R.drawable.btn_chuangguan);
					holder.en_tips.setVisibility(View.GONE);
				}
			}else if(po==1){
				holder.bt_chuangguan.setText("闯 关");
				holder.bt_chuangguan
						.setBackgroundResource(R.drawable.btn_chuangguan);
				holder.en_tips.setVisibility(View.GONE);
			}else {
				holder.bt_chuangguan.setText("已锁定");
				holder.bt_chuangguan
						.setBackgroundResource(R.drawable.btn_chuangguan_g);
				holder.en_tips.setVisibility(View.VISIBLE);
			}
		}else if(doneNum == 2){
			if(po==0){
				if (sc >= 90) {
					holder.bt_chuangguan.setText("重新闯关");
					holder.img_super.setVisibility(View.VISIBLE);
					holder.bt_chuangguan
							.setBackgroundResource(R.drawable.btn_chuangguan);
					holder.en_tips.setVisibility(View.GONE);
				} else if (sc < 90) {
					holder.bt_chuangguan.setText("重新闯关");
					holder.img_super.setVisibility(View.GONE);
					holder.bt_chuangguan
							.setBackgroundResource(R.drawable.btn_chuangguan);
					holder.en_tips.setVisibility(View.GONE);
				}
			}else if(po==1){
				if (sc >= 90) {
					holder.bt_chuangguan.setText("重新闯关");
					holder.img_super.setVisibility(View.VISIBLE);
					holder.bt_chuangguan
							.setBackgroundResource(R.drawable.btn_chuangguan);
					holder.en_tips.setVisibility(View.GONE);
				} else if (sc < 90) {
					holder.bt_chuangguan.setText("重新闯关");
					holder.img_super.setVisibility(View.GONE);
					holder.bt_chuangguan
							.setBackgroundResource(R.drawable.btn_chuangguan);
					holder.en_tips.setVisibility(View.GONE);
				}
			}else if(po==2){
				holder.bt_chuangguan.setText("闯 关");
				holder.bt_chuangguan
						.setBackgroundResource(R.drawable.btn_chuangguan);
				holder.en_tips.setVisibility(View.GONE);
			} 
		}else if(doneNum==3){
			// With all three passed, every button offers a replay and the badge is hidden, though
			// the score check below can show it again.
			holder.bt_chuangguan.setText("重新闯关");
			holder.img_super.setVisibility(View.GONE);
			holder.bt_chuangguan
					.setBackgroundResource(R.drawable.btn_chuangguan);
			holder.en_tips.setVisibility(View.GONE);
		}
		// The final button label is stored on the gate and captured for the click handler, which
		// launches nothing while it reads "已锁定".
		final String str = holder.bt_chuangguan.getText().toString();
		info.setGateDes(str);
		holder.ch_title.setTag(info);
		holder.ch_title.setText(info.getGateName());

		final String bttitle = holder.bt_chuangguan.getText().toString();

		// Shows the badge for scores above 90 whatever branch ran above. A score of exactly 90
		// gets the badge only from the po branches.
		if (info.getScore() > 90) {
			holder.img_super.setVisibility(View.VISIBLE);
		}

		holder.bt_chuangguan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// A fresh bundle per tap; every launch path below passes this bundle as the extras
				// of CateExamActivity.
				intentBundle = new Bundle();
				if (courseId >= 64) {
					
					intentBundle.putParcelableArrayList("ngateList", ngateInfos);
				}
				// Registers the class on the server when it is not yet selected. This runs before
				// the lock check, so a tap on a locked button also sends it.
				if (classInfo.getIselect() == 0) {
					addCourse();
				}
				intentBundle.putParcelableArrayList("gateList", gateInfos);
				
				intentBundle.putInt("index", po);
				intentBundle.putInt("type", gateInfos.get(po).getType());
				intentBundle.putInt("courseId", courseId);
				intentBundle.putSerializable("classInfo", classInfo);

				if (!bttitle.equals("已锁定")) {
					// Saves the class id under the key held in UserDataInfo.userName.
					mEditor.putInt(UserDataInfo.userName,
							classInfo.getClassId());
					mEditor.commit();
					intent = new Intent(context, CateExamActivity.class);
					intent.putExtras(intentBundle);
					gateList = gateInfos;
					if (courseId >= 64) {
						ngateList = ngateInfos;
					}

					/************** 请求下一级资料 */
					int type = gateInfos.get(po).getType();
					if (type >= 4) {
						gateIndex = type - 4;
					} else {
						gateIndex = type - 1;
					}
					// gateList was just set to gateInfos, so this reads the tapped list at the
					// index derived from the type.
					final GateInfo gate = gateList.get(gateIndex);
					Request21Info request = Request21Info.getInstance(context);

					/** 进行进度条加载 */
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("正在下载题目...");
						progressDialog.setCanceledOnTouchOutside(false);
					}
					progressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									Log.i(TAG, "init=======取消进度条=======");
									progressDialog.dismiss();
									
									// Cancelling stops the zip download, then cancelReq aborts
									// this context's HTTP requests and deletes the gate's files.
									// For picture gates of courses from 64, the paired gate's
									// files are deleted too.
									if (handler != null) {
										handler.cancel();
									}
									cancelReq(gate);
									
									if (courseId >= 64) {
										if (type == GateInfo.PicType) {
											GateInfo ngate = ngateList.get(gateIndex);
											cancelReq(ngate);
										}
									}
									
									
								}
							});

					// Picture gates in courses from 64 skip downloading only when both the paired
					// gate and this gate have stored words. Each DB check replaces nwordList, so
					// after both checks it holds this gate's words.
					if (courseId >= 64 && type == GateInfo.PicType) {
						Log.i(TAG, "courseId>=64&&type==4 is true");
						GateInfo ngate = ngateList.get(gateIndex);
						Log.i(TAG, "courseId>=64&&type==4 is true2");
						boolean boolFristDay = getGateContentFromDB(ngate);
						boolean boolSecondDay = getGateContentFromDB(gate);
						Log.i(TAG, "bool = " + boolFristDay);
						if (boolFristDay&&boolSecondDay) {
							Log.i(TAG, "courseId>=64&&type==4 is true3");
							intent = new Intent(context,
									CateExamActivity.class);
							intent.putExtras(intentBundle);
							context.startActivity(intent);
						} else {
							// Starts from the paired gate; that flow ends by loading this gate
							// through getSecondData.
							getGateContent(ngate, gate, type, request);
						}
					} else {
						Log.i(TAG, "courseId>=64&&type==4 is false");
						// Other gates open at once if their words are stored locally; otherwise
						// Request21Info loads them first.
						boolean bool = getGateContentFromDB(gate);
						Log.i(TAG, "bool = " + bool);
						if (bool) {
							intent = new Intent(context, CateExamActivity.class);
							intent.putExtras(intentBundle);
							context.startActivity(intent);
						} else {
							getSecondData(type, gate, request);
						}
					}

				}
			}
		});

		return convertView;
	}
	
	/**
	 * Undoes a partial fetch for one gate by deleting its download and unzip locations.
	 */
	private void cancelReq(GateInfo gate){
		// 取消网络请求
		HttpTools.getClient().cancelRequests(context, true);

		String downUrl = gate.getZipUrl();
		String downPath = getDownFilePath(downUrl, gate);
		String unZipPath = getUnzipFilePath(gate);
		
		// 删除对应的文件夹
		FileOperate.delAllFile(unZipPath);
		FileOperate.delAllFile(downPath);

		// deleteAll takes no gate id, so this clear is not limited to the cancelled gate; later DB
		// checks then come back empty and content is fetched again.
		WordExamDao.getInstance().deleteAll();
		// 清空wordlist
		nwordList.clear();

		// After the folder contents are removed, deletes the paths themselves when they are plain
		// files.
		if (FileOperate.isFile(downPath)) {
			File file = new File(downPath);
			file.delete();
		}

		if (FileOperate.isFile(unZipPath)) {
			File file = new File(unZipPath);
			file.delete();
		}
		
	}

	/**
	 * Queries stored words by gate id, the fixed value 1 and course id, and reports whether any
	 * came back. The result replaces nwordList either way, so an empty result also empties it.
	 */
	private boolean getGateContentFromDB(GateInfo info) {
		nwordList = WordExamDao.getInstance().getAllWordList(
				info.getGateId(), 1, info.getCourseId());
		if (nwordList.isEmpty()) {
			return false;
		} else {

			for (int i = 0; i < nwordList.size(); i++) {
				Logger.i(TAG, "wordList = " + nwordList.get(i).getAudioCode());

			}

			return true;
		}
	}

	/**
	 * Points each word in nwordList at files inside gateInfo's unzip folder, then hands the second
	 * gate to getSecondData. For audio code a12 the paths end in /worden/a12.mp3 and
	 * /image/a12.png.
	 */
	private void setSecondPicList(GateInfo gateInfo, GateInfo gate, int type,
			Request21Info request) {
		String headEn = getUnzipFilePath(gateInfo) + "/worden/";
		String headPic = getUnzipFilePath(gateInfo) + "/image/";
		String headCn = getUnzipFilePath(gateInfo) + "/wordch/";
		for (int index = 0; index < nwordList.size(); index++) {
			String audiomp3 = nwordList.get(index).getAudioCode() + ".mp3";
			String audiopic = nwordList.get(index).getAudioCode() + ".png";
			nwordList.get(index).setAudiomp3(headEn + audiomp3);
			nwordList.get(index).setAudiopic(headPic + audiopic);
			nwordList.get(index).setWordCn(
					nwordList.get(index).getWordCn());
		}

		getSecondData(type, gate, request);
	}

	/**
	 * Builds the unzip folder from a per-type name plus course and gate ids. A picture gate of
	 * course 7, gate 3 passes "pic21/course_7/gate_3" to createAudioFolder. Sentence, chapter and
	 * any other type share "sentence21".
	 */
	private String getUnzipFilePath(GateInfo gateInfo) {
		String unzipName;
		if (gateInfo.getType() == GateInfo.WordType) {
			unzipName = "word21";
		} else if (gateInfo.getType() == GateInfo.PicType) {
			unzipName = "pic21";
		} else if (gateInfo.getType() == GateInfo.E2CHType) {
			unzipName = "entoch21";
		} else if (gateInfo.getType() == GateInfo.CH2EType) {
			unzipName = "chtoen21";
		} else {
			unzipName = "sentence21";
		}
		String filePath = FileOperate.createAudioFolder(unzipName + "/course_"
				+ gateInfo.getCourseId() + "/gate_" + gateInfo.getGateId());// sD卡文件目录
		return filePath;
	}

	private String getDownFilePath(String path, GateInfo gateInfo) {
		// Keeps the last URL segment with its leading slash, so ".../g3.zip" gives "/g3.zip". A
		// URL without "/" makes lastIndexOf return -1, and substring(-1) throws.
		String fileName = path.substring(path.lastIndexOf("/"));
		String zipName;
		if (gateInfo.getType() == GateInfo.WordType) {
			zipName = "word21Zip";
		} else if (gateInfo.getType() == GateInfo.PicType) {
			zipName = "pic21Zip";
		} else if (gateInfo.getType() == GateInfo.E2CHType) {
			zipName = "etoch21Zip";
		} else if (gateInfo.getType() == GateInfo.CH2EType) {
			zipName = "chtoe21Zip";
		} else {
			zipName = "sentence21Zip";
		}
		// The course and gate parts are appended directly to the folder returned for zipName,
		// unlike the unzip path, which passes them into createAudioFolder.
		String filePath = FileOperate.createAudioFolder(zipName)
				+ "course_" + gateInfo.getCourseId() + "/gate_"
				+ gateInfo.getGateId() + fileName;
		return filePath;
	}

	/**
	 * Makes sure gateInfo's zip is downloaded and unpacked, then continues with setSecondPicList.
	 * A zip already on disk is reused, and unzipping is skipped when FileOperate.isFileFilse
	 * reports true for the unzip path.
	 */
	private void downLoadZip(final Context  context,final GateInfo gateInfo, final GateInfo gate,
			final int type, final Request21Info request) {
		httpUtils = null;
		httpUtils = new HttpUtils_2();

		String downUrl = gateInfo.getZipUrl();
		final String md5 = gateInfo.getZipSignature();
		final String md5code = gateInfo.getZipSignature();
		final String downPath = getDownFilePath(downUrl, gateInfo);
		final String unZipPath = getUnzipFilePath(gateInfo);
		Logger.v(TAG, "downPath =  " + downPath);
		Logger.v(TAG, "unZipPath =  " + unZipPath);

		if (gateInfo.getType() == GateInfo.PicType) {
			audioNum = nwordList.size()*2;
		}
		Logger.v(TAG, "audioNum = " + audioNum);

		if (FileOperate.isFile(downPath)) {

			if (FileOperate.isFileFilse(unZipPath)) {
				Logger.v(TAG, "解压包已经存在，直接跳转");
				setSecondPicList(gateInfo, gate, type, request);
			} else {
				unZip(context,downPath, gateInfo, gate, type, request);
			}
		} else {
			// The handle is kept in the static field so a dialog cancel can stop this download.
			handler = httpUtils.download(downUrl, downPath, false,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {

							super.onStart();
						}

						// 下载完成
						@Override
						public void onSuccess(ResponseInfo<File> response) {
							Logger.v(TAG, "downLoadZip 下载成功  "
									+ gateInfo.getGateId());
							// A null signature skips the check. On a mismatch the file is deleted
							// so the next tap downloads it again instead of reusing it.
							if (md5 != null && !md5.equalsIgnoreCase(FileOperate.fileMd5(downPath))) { // 与签名不符：包不完整或被改过
								FileOperate.deleteFile(downPath);
								showDownloadFailed();
								return;
							}
							unZip(context,downPath, gateInfo, gate, type, request);

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Logger.v(TAG, "downLoadZip 下载失败  "
									+ gateInfo.getGateId());
							// Deletes any partial file so the existence check above does not treat
							// it as a finished download next time.
							FileOperate.deleteFile(downPath);
							showDownloadFailed();
						}
					});
		}
	}

	/** 下载或解压失败：关掉进度框并提示 */
	private void showDownloadFailed() {
		// Only dismisses a dialog that is showing, so this also works when no dialog was ever
		// shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
	}

	private void unZip(Context context,final String downPath, final GateInfo gateInfo,
			final GateInfo gate, final int type, final Request21Info request) {
		// 解压缩
		try {
			// Resets the shared counter in XZipTools before each unpack.
			XZipTools.word21Count = 0;
			XZipTools.UnZip("Request21Info", "", audioNum, downPath,
					getUnzipFilePath(gateInfo), new CallBackInterfaceZdy() {

						@Override
						public Object callBack(Object... object) {
							int result = (Integer) object[0];

							Log.i(TAG, "回调值result = " + result);
							// Result 0 continues the flow and 1 deletes the zip and reports
							// failure. Other values are ignored, and the dialog stays up.
							switch (result) {
							case 0:
								setSecondPicList(gateInfo, gate, type, request);
								Logger.i(TAG, "case 0解压成功");
								break;
							case 1:
								Logger.v(TAG, "解压失败");
								FileOperate.deleteFile(downPath);
								showDownloadFailed();
								break;
							default:
								break;
							}

							return null;
						}
					});

		} catch (Exception e) {
			// An exception from UnZip is only logged; the dialog is not dismissed.
			Log.i(TAG, " UnZipFolder e = " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Handles the paired picture gate first. Stored words mean the zip step is skipped. Otherwise
	 * the gate details are fetched, words are saved for picture gates, and downLoadZip runs.
	 * Either way the flow ends in setSecondPicList and getSecondData for the second gate.
	 * progressDialog must already exist, as onClick creates it.
	 */
	public void getGateContent(final GateInfo ngate, final GateInfo gate,
			final int type, final Request21Info request) {
		// 第一天下载
		boolean fla = getGateContentFromDB(ngate);
		Log.i(TAG, "fla 等于" + fla);
		if (fla) {
			setSecondPicList(ngate, gate, type, request);
			// Dismissed right after the second gate's request is started, not when it finishes.
			progressDialog.dismiss();
		} else {
			progressDialog.show();

			Log.i(TAG, "fla 等于false，所以进行下载1");
			String url = "https://service.example/ielts/service/class/gates/" + ngate.getGateId();
			// Requests JSON and authenticates with the token header from UserDataInfo.
			Header[] headers = new Header[] {
					new BasicHeader("Accept", "application/json"),
					new BasicHeader("token", UserDataInfo.token) };

			HttpTools.getClient().get(context, url, headers, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							Log.i(TAG, "fla 等于false，所以进行下载2");

						}

						@Override
						public void onFinish() {
							super.onFinish();

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "fla 等于false，所以进行下载3");
							// A null body ends the flow with the dialog still showing.
							if (responseBody != null) {
								Log.i(TAG, "fla 等于false，所以进行下载4");
								String content = new String(responseBody);
								JSONObject obj;
								try {
									obj = new JSONObject(content);
									Log.i(TAG, "fla 等于false，所以进行下载5");
									// A status of "-1" stops here after closing the dialog.
									// Unparsable JSON is only logged, and the flow goes on to
									// parse words and download.
									if (obj.getString("status").equals("-1")) {
										Log.i(TAG, "fla 等于false，所以进行下载6");
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										return;
									}
								} catch (JSONException e) {
									Log.i(TAG, "fla 等于false，所以进行下载7");
									e.printStackTrace();
								}

								Logger.i(TAG, " content = " + content);
								// Only picture gates get their words parsed and saved under the
								// paired gate's id. This makes the next DB check succeed and sets
								// the count used by downLoadZip.
								if (ngate.getType() == GateInfo.PicType) {
									Log.i(TAG, "fla 等于false，所以进行下载8");
									nwordList = JsonParse
											.parseWordContent(content);
									WordExamDao.getInstance().insert(nwordList,
											ngate.getGateId());
								}
								downLoadZip(context,ngate, gate, type, request);

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i(TAG, "fla 等于false，所以进行下载9");
							showDownloadFailed();
						}
					});
		}
	}


	/**
	 * Installs the result callback before calling getGateContent, so the result reaches this
	 * handler.
	 */
	private void getSecondData(final int type, final GateInfo gate,
			Request21Info request) {
		Log.i(TAG, "进入了getSecondData方法");
		final Bundle bundle = new Bundle();
		bundle.putParcelable("gate", gate);
		request.setCallBack(new CallBackInterfaceZdy() {
			@Override
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				Map<String, List> map = (Map<String, List>) object[1];
				
				// A non-zero result, or a type without a case below, launches nothing and leaves
				// the dialog showing.
				if (result == 0) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					switch (type) {
					case GateInfo.WordType:
						ArrayList<WordRecordInfo> wordList = (ArrayList) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList);
						intent = new Intent(context, CateExamActivity.class);
						intent.putExtras(intentBundle);
						context.startActivity(intent);
						break;
					case GateInfo.SentenceType:
						ArrayList<SentenceRecordInfo> sentenceList = (ArrayList) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								sentenceList);
						Log.i(TAG, "case GateInfo.SentenceType:");
						intent = new Intent(context, CateExamActivity.class);
						intent.putExtras(intentBundle);
						context.startActivity(intent);
						break;
					case GateInfo.ChapterType:
						Log.i(TAG, "跳转到篇之前1");
						ArrayList<SentenceRecordInfo> chapterList = (ArrayList) map
								.get("sentenceList");
						bundle.putParcelableArrayList("sentenceList",
								chapterList);
						Log.i(TAG, "跳转到篇之前2");
						intent = new Intent(context, CateExamActivity.class);
						intent.putExtras(intentBundle);
						context.startActivity(intent);
						Log.i(TAG, "跳转到篇之后");
						break;
					case GateInfo.PicType:
						ArrayList<WordRecordInfo> wordList1 = (ArrayList) map
								.get("wordList");
						Log.i(TAG, "case GateInfo.PicType中 courseId = "
								+ courseId);
						// Only course 85 adds the paired words to the local bundle.
						if (courseId == 85) {

							bundle.putParcelableArrayList("nwordList", nwordList);
						} else if (courseId > 85) {

						}

						bundle.putParcelableArrayList("wordList", wordList1);
						bundle.putParcelable("gate", gate);
						intent = new Intent(context, CateExamActivity.class);
						intent.putExtras(intentBundle);
						context.startActivity(intent);
						break;
					case GateInfo.E2CHType:
						ArrayList<WordRecordInfo> wordList2 = (ArrayList) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList2);
						bundle.putParcelable("gate", gate);
						intent = new Intent(context, CateExamActivity.class);
						intent.putExtras(intentBundle);
						context.startActivity(intent);
						break;
					case GateInfo.CH2EType:
						ArrayList<WordRecordInfo> wordList3 = (ArrayList) map
								.get("wordList");
						bundle.putParcelableArrayList("wordList", wordList3);
						bundle.putParcelable("gate", gate);
						intent = new Intent(context, CateExamActivity.class);
						intent.putExtras(intentBundle);
						context.startActivity(intent);
						break;
					}

				} 
				return null;
			}
		});
		
		request.getGateContent(gate, courseId);
	}

	/**
	 * Sends an empty JSON POST for the class with the user's token; success and failure responses
	 * are both ignored.
	 */
	private void addCourse() {
		String contentType = "application/json";
		Header[] headers = new Header[] {
				new BasicHeader("Accept", "application/json"),
				new BasicHeader("token", UserDataInfo.token) };
		HttpEntity httpEntity = null;
		HttpTools.getClient().post(
				context,
				"https://service.example/ielts/service/class/" + classInfo.getClassId() + "/add",
				headers, httpEntity, contentType,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});

	}

	/**
	 * Caches the item's views on the row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView img_super;
		TextView ch_title;
		TextView en_title;
		TextView en_tips;
		Button bt_chuangguan;

	}

	
}
