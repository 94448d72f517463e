/*
 * Parses the word-study responses: the list of plans, the groups in a plan, and the words in a
 * group, each into a plain list of entities. Unlike the chapter parsers, nothing here writes to
 * the database. Each method starts from an empty list and reads one named array. On any exception
 * it logs the error and returns the items built before the failure, so a missing array yields an
 * empty list.
 */
package com.jalrodex.ieltstone.tools;

import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.entiy.QuestionTitleInfo;
import com.jalrodex.ieltstone.entiy.TpoWord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseWord {
    private static final String TAG = "JsonParseWord";

    private static JsonParseWord instance;

    public static JsonParseWord getInstance() {
        if (instance == null) {
            synchronized (JsonParseWord.class) {
                if (instance == null) {
                    instance = new JsonParseWord();
                }
            }
        }
        return instance;
    }

    /**
     * 解析计划列表
     */
    public static ArrayList<QuestionTitleInfo> parseTitleList(String jsonStr) {
        QuestionTitleInfo info = null;
        ArrayList<QuestionTitleInfo> list = new ArrayList<QuestionTitleInfo>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("wordPlans") && !jsonObject.isNull("wordPlans")) {
                JSONArray array_doc = jsonObject.getJSONArray("wordPlans");

                for (int i = 0; i < array_doc.length(); i++) {
                    info = new QuestionTitleInfo();
                    JSONObject item = array_doc.getJSONObject(i);

                    // id is read with getInt, while groupCount, planDesc and planNo are kept as
                    // strings. A missing key throws, which ends the loop at this plan.
                    info.setId(item.getInt("id"));
                    info.setName(item.getString("name"));
                    info.setGroup_count(item.getString("groupCount"));
                    info.setPlan_desc(item.getString("planDesc"));
                    info.setPlanNo(item.getString("planNo"));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseTitleList e = " + e.toString());
        }
        return list;
    }

    /**
     * 解析分组内容
     */
    public static ArrayList<QuestionGroupInfo> parseGroupList(String jsonStr) {
        QuestionGroupInfo info = null;
        ArrayList<QuestionGroupInfo> list = new ArrayList<QuestionGroupInfo>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("wordGroups") && !jsonObject.isNull("wordGroups")) {
                JSONArray array_doc = jsonObject.getJSONArray("wordGroups");

                for (int i = 0; i < array_doc.length(); i++) {
                    info = new QuestionGroupInfo();
                    JSONObject item = array_doc.getJSONObject(i);
                    // id and wordCount must be integers. seqNum and planId stay strings. A
                    // non-numeric wordCount throws and stops parsing at this group.
                    info.setId(item.getInt("id"));
                    info.setName(item.getString("name"));
                    info.setSeqNum(item.getString("seqNum"));
                    info.setPlanId(item.getString("planId"));
                    info.setWord_count(item.getInt("wordCount"));
                    info.setAudioZip(item.getString("audioZip"));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseGroupList e = " + e.toString());
        }
        return list;
    }

    /**
     * 解析单词列表
     */
    public static ArrayList<TpoWord> parseWordList(String jsonStr) {
        TpoWord info = null;
        // Stays 0 when the response has no groupId, so the words then carry group id 0.
        int wId = 0;
        ArrayList<TpoWord> list = new ArrayList<TpoWord>();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            //groupId
            if(jsonObject.has("groupId") && !jsonObject.isNull("groupId"))
            {
                // The group id sits at the top level of the response, not inside each word, and is
                // copied into every TpoWord built below.
                wId = jsonObject.getInt("groupId");
                Logger.v(TAG, "groupId = " + wId);
            }

            if (jsonObject.has("words") && !jsonObject.isNull("words")) {
                JSONArray array_doc = jsonObject.getJSONArray("words");

                for (int i = 0; i < array_doc.length(); i++) {
                    JSONObject item = array_doc.getJSONObject(i);

                    // Every one of these keys must be present. One absent field, e.g. "extTemp",
                    // throws and drops this word and every word after it.
                    info = new TpoWord();
                    info.setGroup_id(wId);
                    info.setId(item.getInt("id"));
                    info.setSpelling(item.getString("spelling"));
                    info.setPs_origin(item.getString("psOrigin"));
                    info.setSoundCode(item.getString("soundCode"));
                    info.setCnSoundCode(item.getString("cnSoundCode"));
                    info.setImage_url(item.getString("imageUrl"));
                    info.setWord_type(item.getString("wordType"));
                    info.setExplanation(item.getString("explanation"));
                    info.setSample(item.getString("sample"));
                    info.setSample_explan(item.getString("sampleExplan"));
                    info.setFrequency_tpo(item.getString("frequencyTpo"));
                    info.setWordRoot(item.getString("wordRoot"));
                    info.setWordAffix(item.getString("wordAffix"));
                    info.setExtTemp(item.getString("extTemp"));
                    list.add(info);
                }
            }

        } catch (Exception e) {
            Logger.v(TAG, "QuestionWordInfo e = " + e.toString());
        }
        return list;
    }
}
