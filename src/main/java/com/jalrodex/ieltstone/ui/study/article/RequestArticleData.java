/*
 * Wraps three GET calls to the chapter service: test categories, the chapters of one category, and
 * the words and sentences of one chapter. Each call reports through a CallBackInterfaceZdy with 0
 * for success and 1 for failure. Parsed lists are kept in fields and read afterwards through the
 * getters, so a getter is only meaningful once its callback has reported 0. The category list is
 * also stored through TpoTypeDao before success is reported.
 */
package com.jalrodex.ieltstone.ui.study.article;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ieltstone.data.database.TpoTypeDao;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.entiy.TpoType;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.JsonParseChapter;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

import org.apache.http.Header;

public class RequestArticleData {
	public static final String TAG = "RequestArticleData";
	private ProgressDialog progressDialog;
	private Context context;
	private ArrayList<ArticleSentenceData> sentenceList;//文章句子列表
	private ArrayList<ArticleWordData> wordList;//文章单词列表
	private ArrayList<TpoType> tpoTypeList;//考试分类列表
	private ArrayList<ChapterData> chapterList;//篇章列表

	public static boolean isTest = false;
	public RequestArticleData(Context context) {
		this.context = context;
	}
	
   //获取考试分类
    public void getTpoTypeList(final CallBackInterfaceZdy obj){
    	// On success the body is parsed; a null result, a parse exception or an empty body all
    	// report 1, and network failures and parse exceptions also show a toast.
    	HttpTools.getClient().get(context, "https://service.example/ielts/service/chapter/tpos",
    			new AsyncHttpResponseHandler() {
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		@Override
    		public void onFinish() {
    			super.onFinish();
    		}
    		@Override
    		public void onFailure(int arg0, Header[] arg1,
    				byte[] arg2, Throwable arg3) {
    			CommonTools.showShortToast(context, "请求失败，请检查网络连接");
    			Logger.v(TAG, "getTpoClassList onFailure arg0 = "+arg0);
    			obj.callBack(1);
    		}

    		@Override
    		public void onSuccess(int arg0, Header[] arg1,
    				byte[] arg2) {
    			if (arg2!= null) {
    				String content = new String(arg2);
    				Logger.v(TAG, "getTpoClassList content = "+ content);
    				try {
    					tpoTypeList = JsonParseChapter.parseTpoList(content);
						if (tpoTypeList != null) {
							// The list is saved to the database before callback 0, so the caller
							// can read it from there as well as from getTpoTypeList().
							long result = TpoTypeDao.getInstance().addTpoTypeList(tpoTypeList);
							Logger.v(TAG, "result = " +result);
		                	obj.callBack(0);
						} else {
							obj.callBack(1);
						}
    				} catch (Exception e) {
    					obj.callBack(1);
    					Logger.v(TAG, "getTpoClassList e = "+ e);
    					CommonTools.showShortToast(context, "请求失败，请检查网络连接");
    				}
    			} else {
    				obj.callBack(1);
    			}
    		}

    	});
    	
    }
    
    //通过分类ID 获取篇章列表

    public void getChapter(final String tpoId,final CallBackInterfaceZdy obj){
    	// tpoId is placed directly in the URL path and is also handed to the parser along with the
    	// body.
    	String Url = "https://service.example/ielts/service/chapter/tpos/"+tpoId+"/chapters";
    	HttpTools.getClient().get(context, Url,
    			new AsyncHttpResponseHandler() {
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		@Override
    		public void onFinish() {
    			super.onFinish();
    		}
    		@Override
    		public void onFailure(int arg0, Header[] arg1,
    				byte[] arg2, Throwable arg3) {
    			CommonTools.showShortToast(context, "请求失败，请检查网络连接");
    			Logger.v(TAG, "getChapter onFailure arg0 = "+arg0);
    			obj.callBack(1);
    		}

    		@Override
    		public void onSuccess(int arg0, Header[] arg1,
    				byte[] arg2) {
    			if (arg2!= null) {
    				String content = new String(arg2);
    				Log.i("dev", "篇章=========="+content);
    				try {
    					chapterList = JsonParseChapter.parseChapterList(content,tpoId);
    					// Callback 0 follows whatever the parser returned, including null, as long
    					// as it did not throw.
    					obj.callBack(0);
    				} catch (Exception e) {
    					obj.callBack(1);
    					Logger.v(TAG, "getChapter e = "+ e);
    					CommonTools.showShortToast(context, "请求失败，请检查网络连接");
    				}

    			} else {
    				obj.callBack(1);
    			}
    		}

    	});
    }
    
    /**
     * DownLoadBackground calls this when the database holds no words or sentences for a chapter.
     */
    public void getWordAndSentences(String chapterCode,final CallBackInterfaceZdy obj){

    	String Url = "https://service.example/ielts/service/chapter/"+chapterCode+"/wordsAndSentences";
    	HttpTools.getClient().get(context, Url,
    			new AsyncHttpResponseHandler() {
    		@Override
    		public void onStart() {
    			super.onStart();
    		}
    		@Override
    		public void onFinish() {
    			super.onFinish();
    		}
    		@Override
    		public void onFailure(int arg0, Header[] arg1,
    				byte[] arg2, Throwable arg3) {
    			CommonTools.showShortToast(context, "请求失败，请检查网络连接");
    			Logger.v(TAG, "getWordAndSentences onFailure arg0 = "+arg0);
    			obj.callBack(1);
    		}

    		@Override
    		public void onSuccess(int arg0, Header[] arg1,
    				byte[] arg2) {
    			if (arg2!= null) {
    				String content = new String(arg2);
    				try {
    				    // The same JSON body is parsed twice, once for sentences and once for
    				    // words; an exception in either reports 1 without a toast.
    				    sentenceList =JsonParseChapter.parseChapterSentenceInfo(content);
    				    wordList = JsonParseChapter.parseChapterWordInfo(content);
						obj.callBack(0);
					} catch (Exception e) {
						obj.callBack(1);
						Logger.v(TAG, "getWordAndSentences e = "+ e);
					}

    			} else {
    				obj.callBack(1);
    			}
    		}

    	});
    }
    /**
     * Null before any successful getWordAndSentences call on this instance.
     */
    public ArrayList<ArticleWordData> getWordList(){
    	return wordList;
    }
    public  ArrayList<ArticleSentenceData> getSentenceList(){
    	return sentenceList;
    }
    public ArrayList<TpoType> getTpoTypeList(){
    	return tpoTypeList;
    }
    public ArrayList<ChapterData> getChaperList(){
    	return chapterList;
    }   
    /**
     * Only acts while ArticleActivity.Instance is set.
     */
    private void dialogShow() {
		if (ArticleActivity.Instance != null) {
			progressDialog.show();
		}
	}

	private void dialogDismiss() {
		if (ArticleActivity.Instance != null) {
			progressDialog.dismiss();
		}
	}	
	
}
