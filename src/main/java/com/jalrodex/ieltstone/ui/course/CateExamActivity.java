/*
 * Runs one test step (a "gate") of a course and swaps the matching exam fragment into
 * fragment_container. onCreate reads the gate list and position from the intent, and
 * switchFragment fetches the gate's questions through the Request21Info singleton. For picture
 * gates in courses 64 and up, it first loads a paired gate's words from WordExamDao or the server,
 * then downloads, checks and unzips that gate's zip and fills in each word's file paths. Exam
 * fragments call onFinish or onShowAll, which score the attempt and show a finish or result
 * fragment; that fragment calls countResult to go on, return or open listening practice.
 */
package com.jalrodex.ieltstone.ui.course;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.UpdaateListenTime;
import com.jalrodex.ieltstone.business.UpdateGateCount;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.ClassDao;
import com.jalrodex.ieltstone.data.database.CourseDao;
import com.jalrodex.ieltstone.data.database.SentenceListenedDao;
import com.jalrodex.ieltstone.data.database.WordExamDao;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.ListeningInfo;
import com.jalrodex.ieltstone.entiy.ListeningQuestionsData;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;
import com.jalrodex.ieltstone.fragment.ListenPracticeDay21Fragment;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.requestData.Request21Info;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.JsonParse;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.MyMediaPlayer;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.ieltstone.ui.course.article.ArticleExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.article.TestArticleExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.CHToENExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.CihuiPicExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.CourseResultFragment;
import com.jalrodex.ieltstone.ui.course.fragment.EnToCHExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.GateFinishFragment;
import com.jalrodex.ieltstone.ui.course.fragment.SentenceExamFor21Fragment;
import com.jalrodex.ieltstone.ui.course.fragment.WordExamFor21Fragment;
import com.jalrodex.ieltstone.ui.newhomepage.ListenPracticeActivity2;
import com.jalrodex.ieltstone.view.callback.GateFinishCallBackListener;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程测试流程管理界面
 *
 */
@TargetApi(13)
public class CateExamActivity extends BaseFragmentActivity implements GateFinishCallBackListener, View.OnClickListener {


    /**
     * Static, so the download started in downLoadZip can still be cancelled from the progress
     * dialog's cancel listener and from onDestroy; it holds only the most recent download.
     */
    private static HttpHandler<File> handler;
    private WordExamFor21Fragment mFWordExam;
    private GateFinishFragment mFGateFinish;
    private SentenceExamFor21Fragment mFSentenceExam;
    private CourseResultFragment mFCourseResult;
    private ArticleExamFor21Fragment mfArticleExam;
    private TestArticleExamFor21Fragment mTestfArticleExam;
    private CihuiPicExamFor21Fragment mCihuiPicExam;
    private CHToENExamFor21Fragment mCHToENExam;
    private EnToCHExamFor21Fragment mENToCHExam;
    private ListenPracticeDay21Fragment listenPracticeDay21Fragment;

    private ProgressDialog progressDialog;
    private Context mContext;
    /**
     * Boxed Boolean starting at false; nothing in this class reads or changes it.
     */
    private Boolean isDone = false;

    private ClassInfo mClassInfo;
    /**
     * Number of entries XZipTools.UnZip is told to expect, set in downLoadZip to two per
     * paired-gate word (for example 12 words give 24); it keeps its previous value for other gate
     * types.
     */
    private int audioNum;

    private HttpUtils_2 httpUtils;

    private String courseName;
    private String courseDes;
    private String videoUrl;
    private ListeningInfo listen;
    private ArrayList<ListeningQuestionsData> questionList;
    private ArrayList<WordRecordInfo> wordList = new ArrayList<WordRecordInfo>();
    /**
     * Words of the paired gate for picture exams, filled by getGateContentFromDB, by the server
     * response or by the courseId > 85 branch, then given file paths and passed to
     * CihuiPicExamFor21Fragment as "nwordList".
     */
    private ArrayList<WordRecordInfo> nwordList = new ArrayList<WordRecordInfo>();
    //传过来的数据
    private int whichGate = 1; ///确定当前是哪关
    int courseId;
    private int classId = 0;

    private ArrayList<GateInfo> gateList;
    private ArrayList<GateInfo> ngateList;

    /**
     * Position of the current gate from the intent extra "index"; it picks the stored score sent
     * as "sentenceScore", the paired gate in ngateList and the gate checked in showDialog, and it
     * is not updated when switchFragment moves to another gate.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate_exam);
        mContext = this;
        init();
        // Builds the first exam only on a fresh start or when the layout has no container, so a
        // recreated activity keeps the fragment the FragmentManager restored. init must already
        // have run, because switchFragment reads gateList and courseId.
        if (findViewById(R.id.fragment_container) == null || savedInstanceState == null) {

            setTitleVisibility(View.GONE);
            initView();
            switchFragment(whichGate);
        }
    }

    @Override
    protected void onStart() {
        // Clears the shared playback flag each time the activity becomes visible, so nothing here
        // starts as if audio were still playing.
        MyMediaPlayer.isPlay = false;
        super.onStart();
    }

    @Override
    public void switchFragment(int type) {
        int gateIndex = 0;
        if (type >= 4) {
            gateIndex = type - 4;
        } else if (type >= 0 && type <= 3) {
            gateIndex = type - 1;
        }
        final GateInfo gate = gateList.get(gateIndex);
        final int gateIdx = gateIndex;
        final Request21Info request = Request21Info.getInstance(this);
        // The dialog is created once and reused; only its cancel listener is replaced, so it
        // always refers to the gate of the latest call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在下载题目...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Cancelling while loading stops the file download and the HTTP client's requests, deletes
        // this gate's zip and unzipped folder and the cached words (and the paired gate's files on
        // the picture path), then closes the activity.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i(TAG, "init=======取消进度条=======");
                progressDialog.dismiss();
                if (handler != null) {
                    handler.cancel();
                }

                cancelReq(gate);
                if (courseId >= 64 && type == GateInfo.PicType) { // 64课程就要加另一个调用接口，要取消它的时候取消

                    GateInfo ngate = ngateList.get(gateIdx);
                    cancelReq(ngate);
                }
                keyBack();
            }
        });
        progressDialog.show();

        // Courses numbered 64 or higher show picture gates together with the words of a paired
        // gate from ngateList at the same position, so those files must be on disk before the exam
        // content is requested.
        if (courseId >= 64 && type == GateInfo.PicType) { // 64课程就要加另一个调用接口

            GateInfo ngate = ngateList.get(gateIndex);
            getGateContent(ngate, gate, type, request);
        } else {
            getSecondData(type, gate, request);
        }
    }

    /**
     * 取消网络请求，删除未下载的
     *
     * @param gate
     */
    private void cancelReq(GateInfo gate) {
        HttpTools.getClient().cancelRequests(this, true);
        String downUrl = gate.getZipUrl();
        String downPath = getDownFilePath(downUrl, gate);
        String unZipPath = getUnzipFilePath(gate);

        FileOperate.delAllFile(unZipPath);
        FileOperate.delAllFile(downPath);

        WordExamDao.getInstance().deleteAll();

        wordList.clear();
        nwordList.clear();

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
     * Registers a one-shot callback on the shared Request21Info and then starts
     * request.getGateContent. The callback gets args[0] as a result code (0 success, 1 failure,
     * which closes the activity) and args[1] as a map of lists keyed "wordList" or "sentenceList".
     * On success it builds the exam fragment for the gate type. Because the singleton keeps only
     * the last callback, a second call before the first reply would replace the first handler.
     */
    private void getSecondData(final int type, final GateInfo gate, Request21Info request) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("gate", gate);
        request.setCallBack(new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... args) {
                int result = (Integer) args[0];
                Map<String, List> map = (Map<String, List>) args[1];

                getFragmentManager().beginTransaction();
                progressDialog.dismiss();

                if (result == 0) {

                    switch (type) {
                        case GateInfo.WordType:
                            ArrayList<WordRecordInfo> wordList = (ArrayList<WordRecordInfo>) map.get("wordList");
                            bundle.putParcelableArrayList("wordList", wordList);
                            // Passes the stored score of the gate at index, not of the gate being
                            // loaded, as "sentenceScore".
                            bundle.putInt("sentenceScore", gateList.get(index).getScore());

                            mFWordExam = new WordExamFor21Fragment();
                            mFWordExam.setArguments(bundle);
                            mFWordExam.setOnFinishListener(CateExamActivity.this);
                            getFragmentManager().beginTransaction().replace(R.id.fragment_container, mFWordExam)
                                    .commit();
                            break;
                        case GateInfo.SentenceType:
                            ArrayList<SentenceRecordInfo> sentenceList = (ArrayList<SentenceRecordInfo>) map.get("sentenceList");
                            bundle.putParcelableArrayList("sentenceList", sentenceList);

                            mFSentenceExam = new SentenceExamFor21Fragment();
                            mFSentenceExam.setArguments(bundle);
                            mFSentenceExam.setOnFinishListener(CateExamActivity.this);
                            getFragmentManager().beginTransaction().replace(R.id.fragment_container, mFSentenceExam)
                                    .commit();

                            break;
                        case GateInfo.ChapterType:
                            // Chapter gates share the "sentenceList" key with sentence gates but
                            // are shown in TestArticleExamFor21Fragment.
                            Log.i(TAG, "进入的是case GateInfo.ChapterType:");
                            ArrayList<SentenceRecordInfo> chapterList = (ArrayList<SentenceRecordInfo>) map.get("sentenceList");
                            bundle.putParcelableArrayList("sentenceList", chapterList);

                            mTestfArticleExam = new TestArticleExamFor21Fragment();
                            mTestfArticleExam.setArguments(bundle);
                            mTestfArticleExam.setOnFinishListener(CateExamActivity.this);
                            getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                    mTestfArticleExam).commit();

                            break;
                        case GateInfo.PicType: {
                            ArrayList<WordRecordInfo> wordList1 = (ArrayList<WordRecordInfo>) map.get("wordList");
                            // Up to course 85 the paired words and gate come from the download
                            // path that ran earlier. After 85 the words are read from the local
                            // table for the gate id three lower, for example gate 15 reads gate
                            // 12, and their paths are built under the paired gate's unzip folder.
                            if (courseId <= 85) {
                                bundle.putParcelableArrayList("nwordList", nwordList);
                                bundle.putParcelable("ngate", ngateList.get(index));
                            } else if (courseId > 85) {

                                // 读取关卡ID减3所对应关卡的单词
                                nwordList = WordExamDao.getInstance().getAllWordList(gateList.get(index).getGateId() - 3, 1, courseId);

                                setPicList(ngateList.get(index));

                                bundle.putParcelableArrayList("nwordList", nwordList);
                            }

                            bundle.putParcelableArrayList("wordList", wordList1);
                            bundle.putParcelable("gate", gate);
                            bundle.putInt("sentenceScore", gateList.get(index).getScore());
                            mCihuiPicExam = new CihuiPicExamFor21Fragment();
                            mCihuiPicExam.setArguments(bundle);
                            mCihuiPicExam.setOnFinishListener(CateExamActivity.this);
                            getFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                    mCihuiPicExam).commit();
                            break;
                        }
                        // Both translation directions use EnToCHExamFor21Fragment with the same
                        // tag. The gate in the bundle tells the fragment which direction it is.
                        case GateInfo.CH2EType:
                            ArrayList<WordRecordInfo> wordList3 = (ArrayList<WordRecordInfo>) map.get("wordList");
                            bundle.putParcelableArrayList("wordList", wordList3);
                            bundle.putInt("sentenceScore", gateList.get(index).getScore());

                            bundle.putParcelable("gate", gate);
                            mENToCHExam = new EnToCHExamFor21Fragment();
                            mENToCHExam.setArguments(bundle);
                            mENToCHExam.setOnFinishListener(CateExamActivity.this);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container, mENToCHExam, "mENToCHExam").commit();
                            break;
                        case GateInfo.E2CHType:
                            ArrayList<WordRecordInfo> wordList2 = (ArrayList<WordRecordInfo>) map.get("wordList");
                            bundle.putParcelableArrayList("wordList", wordList2);
                            bundle.putInt("sentenceScore", gateList.get(index).getScore());

                            bundle.putParcelable("gate", gate);
                            mENToCHExam = new EnToCHExamFor21Fragment();
                            mENToCHExam.setArguments(bundle);
                            mENToCHExam.setOnFinishListener(CateExamActivity.this);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container, mENToCHExam, "mENToCHExam").commit();
                            break;
                    }
                } else if (result == 1) {
                    keyBack();
                }

                return null;
            }
        });
        progressDialog.dismiss();
        request.getGateContent(gate, courseId);
    }


    /**
     * 根据这一关的词获取下一关的图片
     */
    public void getGateContent(final GateInfo ngate, final GateInfo gate, final int type, final Request21Info request) {
        // 先从数据库读取 如果没有 再去调接口
        boolean fla = getGateContentFromDB(ngate);

        if (fla) {
            setSecondPicList(ngate, gate, type, request);
            progressDialog.dismiss();
        } else {
            String url = "https://api.example/ielts/service/class/gates/" + ngate.getGateId();
            Header[] headers = {new BasicHeader("Accept", "application/json"),
                    new BasicHeader("token", UserDataInfo.token)};
            HttpTools.getClient().get(this, url, headers, null, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    if (response != null) {
                        String content = new String(response);
                        try {
                            JSONObject jo = new JSONObject(content);
                            if (jo.getString("status").equals("-1")) {
                                progressDialog.dismiss();
                                keyBack();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.v(TAG, " content = " + content);
                        // Words are parsed and cached under the paired gate's id only when that
                        // gate is a picture gate, so the next visit can take the database path.
                        if (ngate.getType() == GateInfo.PicType) {
                            nwordList = JsonParse.parseWordContent(content);
                            WordExamDao.getInstance().insert(nwordList, ngate.getGateId());
                        }

                        downLoadZip(mContext, ngate, gate, type, request);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    progressDialog.dismiss();
                    keyBack();
                }
            });

        }

    }

    /**
     * 下载zip包
     */
    private void downLoadZip(Context context, final GateInfo gateInfo, final GateInfo gate, final int type,
                             final Request21Info request) {
        httpUtils = null;
        httpUtils = new HttpUtils_2();
        final String downUrl = gateInfo.getZipUrl();
        String fileMd5 = gateInfo.getZipSignature();
        if (gateInfo.getZipSignature() == null) {
            fileMd5 = "";
        }
        final String md5 = fileMd5;
        final String downPath = getDownFilePath(downUrl, gateInfo);
        final String unZipPath = getUnzipFilePath(gateInfo);

        Logger.v(TAG, "downPath =  " + downPath);
        Logger.v(TAG, "unZipPath =  " + unZipPath);

        if (gateInfo.getType() == GateInfo.PicType) {
            audioNum = nwordList.size() * 2;
        }

        Logger.v(TAG, "audioNum = " + audioNum);

        if (FileOperate.isFile(downPath)) {
            if (FileOperate.isFileFilse(unZipPath)) {
                Logger.v(TAG, "解压包已经存在，直接跳转");
                setSecondPicList(gateInfo, gate, type, request);
            } else {
                unZip(context, downPath, gateInfo, gate, type, request);
            }
        } else {

            // 获取线程根据下载路径下载
            handler = httpUtils.download(downUrl, downPath, false, new RequestCallBack<File>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ResponseInfo<File> arg0) {
                    Logger.v(TAG, "downLoadZip 下载成功  " + gateInfo.getGateId());
                    progressDialog.dismiss();
                    // Compares the file's MD5 with the signature ignoring case, so an upper- or
                    // lower-case hex signature both match. On mismatch the file is deleted so the
                    // next attempt downloads it again instead of reusing it.
                    if (!md5.isEmpty() && !md5.equalsIgnoreCase(FileOperate.fileMd5(downPath))) { // 与签名不符：包不完整或被改过
                        FileOperate.deleteFile(downPath);
                        keyBack();
                        return;
                    }
                    unZip(context, downPath, gateInfo, gate, type, request);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.v(TAG, "downLoadZip 下载失败  " + gateInfo.getGateId());
                    // Removes the partial file; otherwise the isFile check above would treat it as
                    // a finished zip on the next visit.
                    FileOperate.deleteFile(downPath);
                    progressDialog.dismiss();
                    keyBack();
                }
            });

        }
    }

    /**
     * Points each paired-gate word at worden/<audioCode>.mp3 and image/<audioCode>.png under that
     * gate's unzip folder; for example code "w07" gives ".../worden/w07.mp3" and
     * ".../image/w07.png".
     */
    private void setPicList(GateInfo gateInfo) {
        String headEn = getUnzipFilePath(gateInfo) + "/worden/";
        String headPic = getUnzipFilePath(gateInfo) + "/image/";
        String s = getUnzipFilePath(gateInfo) + "/wordch/";


        for (int index = 0; index < nwordList.size(); index++) {

            String audiomp3 = (nwordList.get(index).getAudioCode()) + ".mp3";
            String audiopic = (nwordList.get(index).getAudioCode()) + ".png";
            nwordList.get(index).setAudiomp3(headEn + audiomp3);
            nwordList.get(index).setAudiopic(headPic + audiopic);
            nwordList.get(index).setWordCn(nwordList.get(index).getWordCn());


        }
    }

    /**
     * Builds local English audio paths of the form <unzip folder>/<audioCode>.mp3 for sentence
     * records, writing each path into the list it returns at the same position as the input
     * record.
     */
    private ArrayList<SentenceRecordInfo> setSentenceList(GateInfo gateInfo, ArrayList<SentenceRecordInfo> sentenceList) {
        ArrayList<SentenceRecordInfo> eSentenceList = new ArrayList<SentenceRecordInfo>();

        String headEn = getUnzipFilePath(gateInfo) + "/";
        for (int index = 0; index < sentenceList.size(); index++) {

            String audioName = (sentenceList.get(index).getAudioCode()) + ".mp3";

            eSentenceList.get(index).setNativeEnAudio(headEn + audioName);
        }

        return eSentenceList;
    }

    /**
     * For each word, writes English and Chinese audio paths (worden/ and wordch/ with the same
     * <audioCode>.mp3 name) plus the word and its translation into the list it returns, at the
     * same position as the input word.
     */
    private ArrayList<WordRecordInfo> setENtoChList(GateInfo gateInfo, ArrayList<WordRecordInfo> wordList) {
        ArrayList<WordRecordInfo> ewordList = new ArrayList<WordRecordInfo>();

        String headEn = getUnzipFilePath(gateInfo) + "/worden/";
        String headCh = getUnzipFilePath(gateInfo) + "/wordch/";
        for (int index = 0; index < wordList.size(); index++) {

            String audioName = wordList.get(index).getAudioCode() + ".mp3";
            ewordList.get(index).setNativeEnAudio(headEn + audioName);
            ewordList.get(index).setNativeChAudio(headCh + audioName);
            ewordList.get(index).setWordCn(wordList.get(index).getWordCn());
            ewordList.get(index).setWord(wordList.get(index).getWord());
        }

        return ewordList;
    }

    private String getDownFilePath(String path, GateInfo gateInfo) {
        String fileName = path.substring(path.lastIndexOf("/")); // \保留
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
        String filePath = FileOperate.createAudioFolder(zipName) + "course_" + gateInfo.getCourseId() + "/"
                + "gate_" + gateInfo.getGateId() + fileName;
        return filePath;
    }

    /**
     * 跟sentence一样，先由内存中取得图片及音频
     *
     * @param gateInfo
     */
    private void setSecondPicList(GateInfo gateInfo, GateInfo gate, int type, Request21Info request) {
        String headEn = getUnzipFilePath(gateInfo) + "/worden/";
        String headPic = getUnzipFilePath(gateInfo) + "/image/";
        String s = getUnzipFilePath(gateInfo) + "/wordch/";

        for (int index = 0; index < nwordList.size(); index++) {
            String audiomp3 = (nwordList.get(index).getAudioCode()) + ".mp3";
            String audiopic = (nwordList.get(index).getAudioCode()) + ".png";
            nwordList.get(index).setAudiomp3(headEn + audiomp3);
            nwordList.get(index).setAudiopic(headPic + audiopic);
            nwordList.get(index).setWordCn(nwordList.get(index).getWordCn());
        }
        getSecondData(type, gate, request);
    }

    /**
     * 根据关卡信息获取本地解压包路径
     *
     * @param gateInfo
     * @return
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
        String filePath = FileOperate.createAudioFolder(unzipName + "/" + "course_" + gateInfo.getCourseId() + "/"
                + "gate_" + gateInfo.getGateId());
        return filePath;
    }

    /**
     * 解压zip
     */
    private void unZip(Context context, String downPath, final GateInfo gateInfo, final GateInfo gate, final int type,
                       final Request21Info request) {

        try {
            // The static extraction counter is reset before each unzip so the count checked
            // against audioNum starts from zero for this archive.
            XZipTools.word21Count = 0;
            XZipTools.UnZip("Request21Info", "", audioNum, downPath, getUnzipFilePath(gateInfo),
                    new CallBackInterfaceZdy() {
                        @Override
                        public Object callBack(Object... args) {

                            int result = (Integer) args[0];
                            switch (result) {
                                case 0: // 解压成功
                                    progressDialog.dismiss();
                                    setSecondPicList(gateInfo, gate, type, request);
                                    Logger.v(TAG, "解压成功");
                                    break;
                                // A failed extraction deletes the zip so the next attempt
                                // downloads it again instead of unzipping the same file.
                                case 1: // 解压失败
                                    Logger.v(TAG, "解压失败");
                                    FileOperate.deleteFile(downPath);
                                    progressDialog.dismiss();
                                    keyBack();
                                    break;
                            }
                            return null;
                        }
                    });

        } catch (Exception e) {
            Log.v(TAG, " UnZipFolder e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Replaces nwordList with the stored words for the gate's id and course (the middle argument
     * is 1), logs each audio code, and returns true only when at least one word was found. Callers
     * rely on the side effect as well as on the result.
     */
    private boolean getGateContentFromDB(GateInfo info) {

        nwordList = WordExamDao.getInstance().getAllWordList(info.getGateId(), 1, info.getCourseId());

        boolean hasWords;
        if (nwordList.isEmpty()) {
            hasWords = false;

        } else {
            for (int i = 0; i < nwordList.size(); i++) {
                Logger.v(TAG, "wordList = " + nwordList.get(i).getAudioCode());
            }
            hasWords = true;
        }
        return hasWords;
    }


    @Override
    protected void init() {

        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                whichGate = bundle.getInt("type");
                index = bundle.getInt("index");
                courseId = bundle.getInt("courseId");
                mClassInfo = (ClassInfo) bundle.getSerializable("classInfo");
                classId = mClassInfo.getClassId();
                gateList = bundle.getParcelableArrayList("gateList");
                if (courseId >= 64) {
                    ngateList = bundle.getParcelableArrayList("ngateList");
                }
            }
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onFinish(GateInfo info, int nums, int rightNum) {
        int currentScore = Math.round(100 * 1.0f / nums * rightNum);

        new UpdaateListenTime(this).submit();

        if (currentScore >= 80) {

            new UpdateGateCount(this).submit();
        }

        if (info.getType() != GateInfo.WordType && info.getType() != GateInfo.SentenceType) {
            Logger.w(TAG, "不可预期的逻辑错误");
        }

        if (currentScore >= 80 && info.getType() != GateInfo.WordType) {
            if (info.getType() == GateInfo.SentenceType) {
                MobclickAgent.onEvent(getApplicationContext(), getString(R.string.udata_21sentence_pass));
            } else {
                Logger.w(TAG, "不可预期的逻辑错误");
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("currentScore", currentScore);
        bundle.putInt("nums", nums);
        bundle.putInt("rightNum", rightNum);
        bundle.putInt("classId", classId);
        bundle.putParcelable("currentGate", info);
        int pos;
        // Next-gate position: types 4 and up subtract 3, others keep their value, and 3 is lowered
        // to 2. For example type 1 gives gateList[1], type 5 gives gateList[2], and type 3 also
        // gives gateList[2].
        if (info.getType() >= 4) {

            pos = info.getType() - 3;
        } else {

            pos = info.getType();
        }
        if (pos == 3) {
            pos = 2;
        }
        bundle.putParcelable("nextGate", gateList.get(pos));


        // One GateFinishFragment is reused. Its "gateFinish" tag makes onKeyDown ignore the back
        // key while it is shown.
        if (mFGateFinish == null) {
            mFGateFinish = new GateFinishFragment();
            mFGateFinish.setCountResultListener(this);
        }
        mFGateFinish.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, mFGateFinish, "gateFinish").commit();
    }

    @Override
    public void countResult(GateInfo info, int type) {
        switch (type) {
            /*
			 * 跳转到下一关或复习关
			 */
            case 1:

                switchFragment(info.getType());
                break;
            // 返回到课程列表或听力列表
            case 2:
                setResult(2);
                finish();
                break;
            // 完成课程返回到 听力练习界面
            case 3:
                ClassInfo classinfo = ClassDao.getInstanse().getClassInfo(classId);
                if (classinfo != null) {
                    Intent intent = new Intent(this, ListenPracticeActivity2.class);
                    intent.putExtra("classInfo", classinfo);
                    finish();
                    startActivity(intent);
                } else {
                    setResult(2);
                    finish();
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key on a fragment tagged "answer" asks for confirmation. On the finish and
        // result screens it is consumed and does nothing. Anywhere else it stops audio and closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String tag = getCurrentFragmentTag();
            if ("answer".equals(tag)) {
                showDialog();
            } else {
                if ("gateFinish".equals(tag) || "courseResult".equals(tag)) {
                    return true;
                }
                keyBack();
            }
        }
        return false;

    }

    /**
     * Common exit path: audio is stopped before finishing so playback does not continue after the
     * activity is gone.
     */
    public void keyBack() {

        stopPlay();
        finish();

    }

    private void stopPlay() {

        MyMediaPlayer myPlayer = MyMediaPlayer.getInstance(this);
        MyMediaPlayer.isPlay = false;

        // stop is called only when a player exists and is playing; the shared flag is cleared in
        // every case.
        if (myPlayer != null && myPlayer.getPlayer() != null && myPlayer.getPlayer().isPlaying()) {

            myPlayer.stop();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退出将丢失当前进度，确定退出?");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirmation the listened-sentence table is cleared unless the current gate
                // is a chapter or English-to-Chinese gate. The activity then finishes with result
                // code 2, the same code countResult uses for returning.
                if (gateList.get(index) != null && gateList.get(index).getType() != GateInfo.ChapterType
                        && gateList.get(index).getType() != GateInfo.E2CHType) {
                    SentenceListenedDao.getInstance().deleteAll();
                }

                dialog.dismiss();
                setResult(2);
                finish();
            }
        });
        builder.create().show();

    }

    /**
     * Writes the course's local status only when the score is at least 80 and not below the gate's
     * stored score. Status 2 needs the first two gates at 90 or more and this score at 90 or more,
     * otherwise status 1 is written. For example, with stored scores 92 and 95 a score of 91
     * writes 2, while 85 writes 1.
     */
    private void countLocalScore(GateInfo info, int currentScore) {
        if (currentScore >= 80) {
            if (currentScore >= info.getScore()) {

                ArrayList<GateInfo> gates = gateList;
                if (currentScore >= 80) {
                    if (gates.get(0).getScore() >= 90 && gates.get(1).getScore() >= 90 && currentScore >= 90) {
                        CourseDao.getInstanse().update(info.getCourseId(), 2, -1);
                    } else {
                        CourseDao.getInstanse().update(info.getCourseId(), 1, -1);
                    }
                } else {

                    CourseDao.getInstanse().update(info.getCourseId(), 0, -1);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The exit button broadcasts "stopAnimate" first. On the "answer" fragment it finishes
            // directly without stopping the player; elsewhere it goes through keyBack.
            case R.id.img_exit:
                Intent intent = new Intent("stopAnimate");
                CateExamActivity.this.sendBroadcast(intent);
                String tag = getCurrentFragmentTag();
                if ("answer".equals(tag)) {
                    finish();
                } else {
                    keyBack();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns "" when the container is empty, and otherwise the fragment's tag, which is null for
     * fragments added without one; callers compare with equals on a literal, so both are handled.
     */
    private String getCurrentFragmentTag() {
        String tag = "";
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (null != currentFragment) {
            tag = currentFragment.getTag();
        }

        return tag;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running zip download and clears the static handle so a later instance does
        // not hold or cancel this one's transfer.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        getCurrentFragmentTag();
    }

    @Override
    public void swichQuestion(int position) {

    }


    /**
     * Analytics parameters: the progress key maps to courseName and the course key to the class
     * name, so mClassInfo must be set.
     */
    private Map<String, String> getUmengAnalyze() {

        Map<String, String> map = new HashMap<String, String>();
        map.put(getResString(R.string.udata_params_progress), courseName);
        map.put(getResString(R.string.udata_params_course), mClassInfo.getClassName());

        return map;
    }

    @Override
    public void onShowAll(int classId, GateInfo info, int nums, int rightNum) {


        int currentScore = Math.round(100 * 1.0f / nums * rightNum);

        countLocalScore(info, currentScore);

        if (mFCourseResult == null) {
            mFCourseResult = new CourseResultFragment();
            mFCourseResult.setCountResultListener(this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("classId", classId);
        bundle.putParcelable("gateInfo", info);
        bundle.putInt("currentScore", currentScore);
        bundle.putInt("nums", nums);
        bundle.putInt("rightNum", rightNum);
        mFCourseResult.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, mFCourseResult, "courseResult")
                .commit();
    }
}
