/*
 * Turns server JSON responses into TPO, chapter, sentence and word lists. The chapter, sentence
 * and word parsers also save each item to the local database through the DAO singletons as soon as
 * it is parsed. After the sentence and word parsers save their items, they write the item count
 * onto the chapter row, keyed by chapter code. Every parser catches any exception and logs it, so
 * a failure partway keeps the items built before it. Only the sentence parser turns an empty
 * result into null.
 */
package com.jalrodex.ieltstone.tools;

import com.jalrodex.ieltstone.data.database.ChapterDao;
import com.jalrodex.ieltstone.data.database.ChapterInfoDao;
import com.jalrodex.ieltstone.data.database.WordInfoDao;
import com.jalrodex.ieltstone.entiy.ArticleSentenceData;
import com.jalrodex.ieltstone.entiy.ArticleWordData;
import com.jalrodex.ieltstone.entiy.ChapterData;
import com.jalrodex.ieltstone.entiy.TpoType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseChapter
{
    private static final String TAG = "JsonParse";

    private static JsonParseChapter instance;

    public static JsonParseChapter getInstance()
    {
        if(instance == null)
        {
            synchronized (JsonParseChapter.class)
            {
                if(instance == null)
                {
                    instance = new JsonParseChapter();
                }
            }
        }
        return instance;
    }


    /**
     * 解析TPO列表
     */
    public static ArrayList<TpoType> parseTpoList(String jsonStr)
    {
        TpoType classData = null;
        // A missing or null "tpos" gives an empty list. An exception partway, such as an item that
        // lacks one of the four keys (getString throws), ends the loop and returns the items read
        // before it.
        ArrayList<TpoType> classList = new ArrayList<TpoType>();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("tpos") && !jsonObject.isNull("tpos"))
            {
                JSONArray array_doc = jsonObject.getJSONArray("tpos");

                for(int i = 0 ; i< array_doc.length();i++)
                {
                    JSONObject item = array_doc.getJSONObject(i);

                    classData = new TpoType();
                    classData.setId(item.getString("id"));
                    classData.setName(item.getString("name"));
                    classData.setTypeCode(item.getString("typeCode"));
                    classData.setTypeName(item.getString("typeName"));
                    classList.add(classData);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG,"parseTpoList e = "+e.toString());
            e.printStackTrace();
        }
        return classList;
    }

    public static ArrayList<ChapterData> parseChapterList(String jsonStr,String tpoId)
    {
        ChapterData data = null;
        // The chapter JSON does not carry the TPO id, so the caller supplies tpoId and it is
        // stamped on every chapter.
        ArrayList<ChapterData> chapterList = new ArrayList<ChapterData>();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("chapters") && !jsonObject.isNull("chapters"))
            {
                JSONArray array_doc = jsonObject.getJSONArray("chapters");

                for(int i = 0 ; i< array_doc.length();i++)
                {
                    JSONObject item = array_doc.getJSONObject(i);

                    data = new ChapterData();
                    data.setId(item.getString("id"));
                    data.setTpoID(tpoId);
                    data.setChapterName(item.getString("name"));
                    data.setChapterCode(item.getString("code"));
                    data.setSubjectType(item.getString("subjectType"));
                    data.setSubjectCode(item.getString("subjectCode"));
                    data.setSectionCode(item.getString("sectionCode"));
                    data.setCategory(item.getString("category"));
                    data.setAudioZip(item.getString("audioZip"));
                    data.setZipSignature(item.getString("zipSignature"));
                    // Counts, load state, study state and progress start at fixed values. The
                    // sentence and word parsers later overwrite the two counts through ChapterDao.
                    data.setSentenceCount(0);
                    data.setWordCount(0);
                    data.setLoadState(-1);
                    data.setStudyState(10);
                    data.setProgress(0);
                    data.setRecorderCount(0);

                    // The chapter is stored before it is added to the list. If a later item
                    // throws, the earlier chapters are already saved, and the returned list holds
                    // exactly those same chapters.
                    ChapterDao.getInstance().addChapter(data);

                    chapterList.add(data);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG,"parseChapter e = "+e.toString());
            e.printStackTrace();
        }
        return chapterList;
    }

    /**
     * 解析句子信息
     */
    public static ArrayList<ArticleSentenceData> parseChapterSentenceInfo(String jsonStr)
    {
        ArticleSentenceData data = null;
        ArrayList<ArticleSentenceData> list = new ArrayList<ArticleSentenceData>();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("chapterSentences") && !jsonObject.isNull("chapterSentences"))
            {
                JSONArray array_doc = jsonObject.getJSONArray("chapterSentences");

                for(int i = 0 ; i< array_doc.length();i++)
                {
                    JSONObject item = array_doc.getJSONObject(i);

                    data = new ArticleSentenceData();
                    data.setId(item.getString("id"));
                    data.setSentenceContent(item.getString("content"));
                    data.setSentenctTrans(item.getString("contentCn"));
                    data.setSentenceCode(item.getString("code"));
                    data.setAudioCode(item.getString("audioCode"));
                    data.setChapterCode(item.getString("chChapterId"));
                    data.setStudyState("0");
                    data.setDownProgress("0");

                    // Each sentence is stored as soon as it is parsed, before the rest of the
                    // array has been read.
                    ChapterInfoDao.getInstance().addChapterSentenceInfo(data);

                    list.add(data);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG,"parseChapterSentenceInfo e = "+e.toString());
            e.printStackTrace();
        }

        // The whole count is credited to the chChapterId of the first sentence. For example, 12
        // parsed sentences set that chapter's sentence count to 12.
        if(list !=null && list.size()>0)
        {
            Logger.v(TAG,"parseChapterSentenceInfo  list size  = "+list.size());
            ChapterDao.getInstance().updateSentenceCount(list.size(),list.get(0).getChapterCode());
        }
        else
        {
            // Unlike the word parser, an empty or fully failed parse returns null rather than an
            // empty list, so callers must null-check.
            list = null;
        }

        return list;
    }

    /**
     * 解析单词信息
     */
    public static ArrayList<ArticleWordData> parseChapterWordInfo(String jsonStr)
    {
        ArticleWordData data = null;
        ArrayList<ArticleWordData> list = new ArrayList<ArticleWordData>();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if(jsonObject.has("chapterWords") && !jsonObject.isNull("chapterWords"))
            {
                JSONArray array_doc = jsonObject.getJSONArray("chapterWords");

                for(int i = 0 ; i< array_doc.length();i++)
                {
                    JSONObject item = array_doc.getJSONObject(i);

                    data = new ArticleWordData();
                    data.setId(item.getString("id"));
                    data.setWordContent(item.getString("word"));
                    data.setWordTrans(item.getString("wordCn"));
                    data.setAudioCode(item.getString("audioCode"));
                    data.setAudioCnCode(item.getString("audioCnCode"));
                    data.setWordType(item.getString("wordType"));
                    data.setChapterCode(item.getString("chChapterId"));

                    // Each word is stored immediately, so a failure later in the array leaves
                    // earlier words saved.
                    WordInfoDao.getInstance().addWordInfo(data);

                    list.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.v(TAG,"parseArticleWordInfo e = "+e.toString());
        }

        Logger.v(TAG,"parseArticleWordInfo size = "+list.size());
        // Only a non-empty list updates the word count, credited to the first word's chChapterId.
        // An empty result leaves the stored count (set to 0 when the chapter was parsed)
        // untouched, and the empty list is returned.
        if(list.size()>0)
        {
            ChapterDao.getInstance().updateWordCount(list.size(),list.get(0).getChapterCode());
        }

        return list;
    }
}
