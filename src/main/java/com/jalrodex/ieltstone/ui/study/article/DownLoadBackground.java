/*
 * Runs a one-at-a-time background download queue for article chapters. startLoading appends a
 * chapter to the static dataList and starts it at once only when the queue was empty. Each chapter
 * then passes through requstWord (word and sentence lists from the database or the network),
 * downLoadZip (the audio zip) and unZip, and each of their endings calls requestNext, which drops
 * the head of the queue and starts the next one. Every step writes the chapter's load state
 * through ChapterDao and posts the same number to the attached Handler as the message what. The
 * singleton's fields hold only the chapter being processed, so chapters run strictly in turn.
 */
package com.jalrodex.ieltstone.ui.study.article;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.data.database.ChapterInfoDao;
import com.jalrodex.ieltstone.data.database.WordInfoDao;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.ArrayList;

public class DownLoadBackground {
        private static DownLoadBackground instance = null;
        /**
         * Download queue; the head element is the chapter being processed and the rest wait in
         * order. It is static, so it outlives the instance and any screen that attached a handler.
         */
        public static ArrayList<ChapterData> dataList = new ArrayList<ChapterData>();
        /**
         * Chapter codes already accepted by startLoading; a code leaves this list only when its
         * download fails, so a finished chapter is not queued again while the process lives.
         */
        public static ArrayList<String> copyDataList = new ArrayList<String>();
        public static String TAG = "DownLoadBackground";
        /**
         * Words plus sentences of the current chapter, handed to XZipTools.UnZip together with the
         * zip path.
         */
        private int audioNum;
        String chapterCode;
        private HttpUtils_2 httpUtils;
        private Handler mHandler;
        RequestArticleData request;// 网络请求数据类
        private ArrayList<ArticleSentenceData> sentenceList;
        private ArrayList<ArticleWordData> wordList;
        /**
         * Highest percentage already posted for the current zip; onStart resets it so a new
         * download reports from zero again.
         */
        int oldprogress = 0;

        /**
         * 单例模式
         */
        public static DownLoadBackground getInstance() {
                /**
                 * 双重锁定，提高执行效率
                 */
                if (instance == null) {// 第一个if：避免了不必要的同步
                        synchronized (DownLoadBackground.class) {
                                if (instance == null) {// 第二个if：在null的情况下创建实例
                                        instance = new DownLoadBackground();
                                }
                        }
                }
                return instance;
        }

        /**
         * Queues a chapter and starts it when nothing else is running. The handler given here
         * replaces any earlier one for all later messages, including those of a download already
         * in progress.
         */
        public void startLoading(Handler handler, Context context, ChapterData data) {
                this.mHandler = handler;
                for (int i = 0; i < copyDataList.size(); i++) {
                        Logger.v(TAG, "copyDataList obj is " + copyDataList.get(i));
                }
                // First branch: the queue is empty, the stored state allows a download and the
                // code is not yet known, so the chapter is queued and started. Once it runs,
                // copyDataList holds the code, so the second branch below skips the same chapter.
                if (DownLoadBackground.dataList == null || DownLoadBackground.dataList.size() == 0 && isADD(data)
                        && !copyDataList.contains(data.getChapterCode())) {
                        DownLoadBackground.dataList.add(data);
                        copyDataList.add(data.getChapterCode());
                        // State 0 marks the chapter as queued; isADD refuses it on later calls.
                        ChapterDao.getInstance().updateLoadState(0,data.getChapterCode());
                        updateLoadView(0, data.getChapterCode());
                        Logger.v(TAG, "开始请求  " + data.getChapterCode());
                        requstWord(context, data);
                }
                // Second branch: a download is already running, so the chapter is only appended
                // and requestNext starts it when its turn comes.
                if (DownLoadBackground.dataList != null && DownLoadBackground.dataList.size() > 0 && isADD(data)
                        && !DownLoadBackground.dataList.contains(data) && !copyDataList.contains(data.getChapterCode())) {
                        Logger.v(TAG, "加入列表  " + data.getChapterCode());
                        DownLoadBackground.dataList.add(data);
                        copyDataList.add(data.getChapterCode());
                        ChapterDao.getInstance().updateLoadState(0,data.getChapterCode());
                        updateLoadView(0, data.getChapterCode());
                }
        }

        /**
         * Reads the stored row rather than the passed object, so the decision follows the database
         * state.
         */
        private boolean isADD(ChapterData data2) {
                boolean isFlag = false;
                ChapterData data = ChapterDao.getInstance().findChapter(data2.getChapterCode());
                // 状态为 0、2、3 的篇章不再加入下载列表
                if (data.getLoadState() != 0 && data.getLoadState() != 2
                        && data.getLoadState() != 3) {
                        isFlag = true;
                        Logger.v(TAG, "isADD true");
                } else {
                        Logger.v(TAG, "isADD false" + data.getLoadState());
                }
                return isFlag;

        }

        /**
         * Loads the chapter's word and sentence lists, then moves on to the zip download. request,
         * chapterCode and the lists are overwritten, so this must only run for the queue head.
         */
        private void requstWord(final Context context, final ChapterData data) {
                request = null;
                request = new RequestArticleData(context);
                chapterCode = data.getChapterCode();

                wordList = WordInfoDao.getInstance().findWordList(chapterCode);
                sentenceList = ChapterInfoDao.getInstance().findChapterSentenceInfo(chapterCode);
                // Both lists must be non-empty to skip the network; for example 30 words and 12
                // sentences give audioNum 42.
                if (wordList != null && wordList.size() > 0 && sentenceList != null && sentenceList.size() > 0) {
                        audioNum = wordList.size() + sentenceList.size();
                        downLoadZip(context, data);
                } else {
                        request.getWordAndSentences(data.getChapterCode(), new CallBackInterfaceZdy() {

                                @Override
                                public Object callBack(Object... object) {
                                        // The request callback reports 0 on success and 1 on
                                        // failure.
                                        int result = (Integer) object[0];
                                        switch (result) {
                                        case 1:// 请求失败
                                                Logger.v(TAG, "WordAndSentences 请求失败  " + data.getChapterCode());
                                                // State 4 marks failure; requestNext with true also
                                                // releases the code so the chapter can be queued
                                                // again.
                                                ChapterDao.getInstance().updateLoadState(4,data.getChapterCode());
                                                updateLoadView(4, data.getChapterCode());
                                                requestNext(context, true);
                                                break;
                                        case 0:// 请求成功
                                                wordList = request.getWordList();
                                                sentenceList = request.getSentenceList();
                                                audioNum = sentenceList.size() + wordList.size();
                                                Logger.v(TAG, "WordAndSentences 请求成功  " + data.getChapterCode());
                                                downLoadZip(context, data);
                                                break;
                                        }
                                        return null;
                                }
                        });
                }
        }

        private void downLoadZip(final Context context, final ChapterData data) {

                httpUtils = null;
                httpUtils = new HttpUtils_2();
                final String downUrl = data.getAudioZip();
                // The zip is saved under the articleZip audio folder with the file name taken from
                // the end of the URL.
                final String downPath = getDownFilePath(downUrl, data.getChapterCode());
                httpUtils.download(downUrl, downPath, false, new RequestCallBack<File>() {
					int pro = 0;

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                Logger.v(TAG, "downLoadZip 下载成功  " + data.getChapterCode());
                                unZip(context, downPath, data);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                                Logger.v(TAG, "downLoadZip 下载失败  " + data.getChapterCode());
                                ChapterDao.getInstance().updateLoadState(4,data.getChapterCode());
                                updateLoadView(4, data.getChapterCode());
                                FileOperate.deleteFile(downPath);
                                requestNext(context, true);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                                // Percentage of bytes received, truncated to an int; for example
                                // 512 of 2048 bytes gives 25. Math.max keeps the value from going
                                // below 0.
                                int progress = (int) Math.max(100 * ((double) current / (double) total), 0);
								pro = progress;
                                Logger.v(TAG, "progress = " + progress);
                                // Posting only when the value rises gives at most one message per
                                // new percent point; message 2 carries the ChapterData with its
                                // progress, not an index.
                                if (progress > oldprogress) {
                                        oldprogress = progress;
                                        data.setProgress(progress);
                                        updateLoadView(2, data);

                                }
                                super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onStart() {
                                oldprogress = 0;

                                // State -2 is written when the transfer begins.
                                ChapterDao.getInstance().updateLoadState(-2, data.getChapterCode());
                                data.setProgress(pro);
                                updateLoadView(-2, data.getChapterCode());
                                super.onStart();
                        }
                });

        }

        /**
         * Same steps as onFailure in downLoadZip: state 4, notify, delete the partial zip, then
         * advance the queue with the code released.
         */
        private void downFailed(String downPath, ChapterData data, Context context) {
                Logger.v(TAG, "下载失败  " + data.getChapterCode());
                ChapterDao.getInstance().updateLoadState(4,data.getChapterCode());
                updateLoadView(4, data.getChapterCode());
                FileOperate.deleteFile(downPath);
                requestNext(context, true);
        }

        /**
         * Extracts the downloaded zip into the chapter's own folder and reports the outcome
         * through the same state numbers.
         */
        private void unZip(final Context context, final String downPath, final ChapterData data) {
                try {
                        // XZipTools.articleCount is shared static state and is reset before each
                        // extraction.
                        XZipTools.articleCount = 0;
                        XZipTools.UnZip("ArticleActivity", data.getChapterCode(), audioNum, downPath,
                                getUnzipFilePath(data.getChapterCode()), new CallBackInterfaceZdy() {
                                        @Override
                                        public Object callBack(Object... objects) {
                                                int result = (Integer) objects[0];
                                                switch (result) {
                                                case 0:// 解压成功
                                                        Logger.v(TAG, "解压成功" + data.getChapterCode());
                                                        // On success the load state becomes 3 and the study
                                                        // state 11, and the queue advances without releasing
                                                        // the code.
                                                        ChapterDao.getInstance().updateLoadState(3,data.getChapterCode());
                                                        updateLoadView(3, data.getChapterCode());
                                                        ChapterDao.getInstance().updateStudyState(11,data.getChapterCode());
                                                        requestNext(context, false);
                                                        break;
                                                case 1:// 解压失败
                                                        ChapterDao.getInstance().updateLoadState(4,data.getChapterCode());
                                                        updateLoadView(4, data.getChapterCode());
                                                        FileOperate.deleteFile(downPath);
                                                        requestNext(context, true);
                                                        break;
                                                }
                                                return null;
                                        }

                                });
                } catch (Exception e) {
                        // Exceptions thrown by UnZip are only logged here; no state change or
                        // queue step follows them.
                        Log.v(TAG, " UnZipFolder e = " + e.toString());
                        e.printStackTrace();
                }
        }

        /**
         * Removes the finished head of the queue and starts the next waiting chapter, if any. With
         * isFailed the code is also dropped from copyDataList so startLoading accepts it again;
         * after success the code stays and blocks re-queuing.
         */
        private void requestNext(Context context, boolean isFailed) {
                Logger.v(TAG, "dataList  size = " + dataList.size());
                // The head is the chapter that just finished, since only the head is ever
                // processed.
                ChapterData current = dataList.get(0);
                dataList.remove(current);
                if (isFailed) {
                        Logger.v(TAG, "下载失败了 isFailed is true");

                        if (copyDataList.size() > 0) {
                                Logger.v(TAG, "原始表长度 copyDataList size  = " + copyDataList.size());
                                copyDataList.remove(current.getChapterCode());
                                Logger.v(TAG, "删除之后的表长度 copyDataList size  = " + copyDataList.size());
                        }

                }
                Logger.v(TAG, "after dataList  index = " + dataList.size());
                if (dataList != null && dataList.size() >= 1) {
                        requstWord(context, dataList.get(0));
                }
        }

        /**
         * Attaches a new Handler without touching the queue, so a running download keeps going and
         * reports to it.
         */
        public void continueDownload(Handler handler) {
                this.mHandler = handler;
        }

        private void updateLoadView(int result, String chapterNo) {
                // The state goes out as the message what with the zero-based chapter position as
                // obj; for example code "12" gives index 11. The code must parse as an integer,
                // and nothing is sent while no handler is attached.
                int index = Integer.parseInt(chapterNo) - 1;
                if (mHandler != null) {
                        mHandler.obtainMessage(result, index).sendToTarget();
                }
        }

        /**
         * Progress variant: obj is the ChapterData itself, carrying its current progress value.
         */
        private void updateLoadView(int result, ChapterData data) {
                if (mHandler != null) {
                        mHandler.obtainMessage(result, data).sendToTarget();
                }
        }

        /**
         * 获取指定的下载音频文件保存的全路径
         */
        private String getDownFilePath(String path, String chapter_no) {
                // The leading slash is kept: for a URL ending in /a/12.zip the name is "/12.zip",
                // appended straight to the folder path.
                String fileName = path.substring(path.lastIndexOf("/"));
                // 通过指定的path简单的处理处一个路径
                String filePath = FileOperate.createAudioFolder("articleZip") + fileName;
                return filePath;

        }

        /**
         * 获取指定的解压文件夹
         */
        private String getUnzipFilePath(String chapter_no) {
                // Each chapter extracts to its own folder article/chapterNo_<code>; ReadyData
                // builds the same path to find the audio files.
                String filePath = FileOperate.createAudioFolder("article/chapterNo_" + chapter_no);
                return filePath;
        }

}
