/*
 * Offers three study entries (word, sentence and article) that each open their own activity when
 * the user is logged in, and otherwise open the login screen. Before the article screen opens,
 * chapters in certain download states can be reset when Constants.isFirstPZ is set.
 */
package com.jalrodex.ieltstone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.study.article.ArticleActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;
import com.jalrodex.ieltstone.ui.study.word.HomeActivity;

import java.util.ArrayList;

public class ListenPracticeIeltesFragment extends Fragment implements View.OnClickListener {
    TextView tv_fragment_ieltes_word;//单词
    TextView tv_fragment_ieltes_sentence;//句式
    TextView tv_fragment_ieltes_article;//爆文

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ieltes, null);
        initView(view);
        initClick();
        return view;
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        /**
         * 单词
         */
        tv_fragment_ieltes_word.setOnClickListener(this);
        /**
         * 句式
         */
        tv_fragment_ieltes_sentence.setOnClickListener(this);
        /**
         * 爆文
         */
        tv_fragment_ieltes_article.setOnClickListener(this);
    }

    /**
     * 初始化View实例
     */
    private void initView(View view) {
        /**
         * 单词
         */
        tv_fragment_ieltes_word = (TextView)
                view.findViewById(R.id.tv_fragment_ieltes_word);
        /**
         * 句式
         */
        tv_fragment_ieltes_sentence = (TextView)
                view.findViewById(R.id.tv_fragment_ieltes_sentence);
        /**
         * 爆文
         */
        tv_fragment_ieltes_article = (TextView)
                view.findViewById(R.id.tv_fragment_ieltes_article);
    }

    /**
     * 控件的点击事件
     */
    @Override
    public void onClick(View v) {
        // Every branch checks UserDataInfo.isLogined first, so an unauthenticated user always
        // reaches goToLogin.
        switch (v.getId()) {
            /**
             * 单词
             */
            case R.id.tv_fragment_ieltes_word:
                if (UserDataInfo.isLogined) {
                    goToNext(HomeActivity.class);
                } else {
                    goToLogin();
                }
                break;
            /**
             * 句式
             */
            case R.id.tv_fragment_ieltes_sentence:
                if (UserDataInfo.isLogined) {
                    goToNext(SentenceActivity.class);
                } else {
                    goToLogin();
                }
                break;
            /**
             * 爆文
             */
            case R.id.tv_fragment_ieltes_article:
                if (UserDataInfo.isLogined) {
                    // Only with this flag set are chapter load states reset before the article
                    // screen starts.
                    if (Constants.isFirstPZ) {
                        clearWaitting();
                    }
                    goToNext(ArticleActivity.class);
                } else {
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转事件
     */
    private void goToNext(Class c) {
        Intent intent = new Intent(getActivity(), c);
        startActivity(intent);
    }

    /**
     * Walks all chapters from the DAO and moves those in load state 0, 2 or 4 to -1; a null list
     * is skipped.
     */
    public void clearWaitting() {
        ArrayList<ChapterData> list = ChapterDao.getInstance().findChapterList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLoadState() == 0 ||
                        list.get(i).getLoadState() == 2 ||
                        list.get(i).getLoadState() == 4) {
                    // Updates both the in-memory entry and the stored row keyed by chapter code.
                    list.get(i).setLoadState(-1);
                    ChapterDao.getInstance().updateLoadState(-1, list.get(i).getChapterCode());
                }
            }
        }
    }

    /**
     * 登陆跳转事件
     */
    private void goToLogin() {
        // Also triggers when the stored user id equals the device identifier, which resets
        // isLogined to false before the login screen opens.
        if (!UserDataInfo.isLogined || UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            UserDataInfo.isLogined = false;
            Constants.loginClassFrom = "ListenPracticeIeltesFragment";
            Intent intent = new Intent(getActivity(), LoginSelfActivity.class);
            intent.putExtra("Part", "ListenPracticeIeltesFragment");
            // The caller name is recorded both in Constants and as the "Part" extra; the request
            // code is 1.
            startActivityForResult(intent, 1);
        }
    }
}
