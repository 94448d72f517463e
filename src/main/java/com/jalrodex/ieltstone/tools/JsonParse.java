/*
 * Turns JSON response bodies into the app's entity objects: user profiles, rankings, word and
 * sentence plans and groups, classes, courses with their gates, recorded questions, and scores.
 * Most methods use org.json. A few use fastjson: the nested user-info reader, the generic class
 * list and the status check. Each static parser builds a fresh result, catches parse errors and
 * returns whatever it managed to fill instead of throwing JSON errors. parseScore works on the
 * list produced by parseCourseList and writes scores into its gates in place. The only shared
 * state is the lazily created singleton.
 */
package com.jalrodex.ieltstone.tools;

import com.alibaba.fastjson.JSON;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.entiy.CourseInfo;
import com.jalrodex.ieltstone.entiy.GateInfo;
import com.jalrodex.ieltstone.entiy.ListeningInfo;
import com.jalrodex.ieltstone.entiy.ListeningQuestionsData;
import com.jalrodex.ieltstone.entiy.NewCourseEntity;
import com.jalrodex.ieltstone.entiy.NewCourseGatesEntity;
import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.entiy.QuestionTitleInfo;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.entiy.SentencePlanData;
import com.jalrodex.ieltstone.entiy.SentenceRecordInfo;
import com.jalrodex.ieltstone.entiy.TopListenRankData;
import com.jalrodex.ieltstone.entiy.WordRecordInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述： json数据解析
 */
public class JsonParse {

    /**
     * Lazily created shared instance handed out by getInstance; the parsing methods are all static
     * and never read it.
     */
    private static JsonParse instance;
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "JsonParse";

    /**
     * Creates the instance on first use. It checks for null once outside the lock and again inside
     * it, so a thread that waited on the lock does not replace an instance another thread has just
     * created.
     */
    public static JsonParse getInstance() {
        if (instance == null) {
            synchronized (JsonParse.class) {
                if (instance == null)
                    instance = new JsonParse();
            }
        }
        return instance;
    }

    /**
     * Reads the profile under the "user" key with org.json. If "user" is absent or JSON null, it
     * returns an empty UserDataInfo. Each getString throws when its key is missing, and the catch
     * then ends parsing. Fields set before that key keep their values, so the caller can receive a
     * partly filled object.
     */
    public static UserDataInfo parseUserInfo(String data) {
        UserDataInfo userData = new UserDataInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("user") && !jsonObject.isNull("user")) {
                JSONObject jsonData = jsonObject.getJSONObject("user");
                userData.setId(jsonData.getString("id"));
                userData.setUserName(jsonData.getString("name"));
                userData.setNickName(jsonData.getString("nickname"));
                userData.setPassWord(jsonData.getString("password"));
                userData.setToken(jsonData.getString("token"));
                userData.setLoginCount(jsonData.getString("loginCount"));
                userData.setRegisterFrom(jsonData.getString("registerFrom"));
                userData.setLoginFrom(jsonData.getString("loginFrom"));
                userData.setCreatAt(jsonData.getString("createdAt"));
                userData.setLastVisit(jsonData.getString("lastVisit"));
                userData.setHeadImg(jsonData.getString("avatar"));
                userData.setEmail(jsonData.getString("email"));
                userData.setPhoneNum(jsonData.getString("phone"));
                userData.setExamDate(jsonData.getString("examDate"));
                userData.setVisaAccount(jsonData.getString("visaAccount"));
                userData.setVisaToken(jsonData.getString("visaToken"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }

    /**
     * Reads the profile with fastjson from a nested document. The outer object's "content" value
     * is itself a JSON string and is parsed a second time.
     */
    public static UserDataInfo parseUserInfoformthird(String data) {
        UserDataInfo userData = new UserDataInfo();

        try {
            // fastjson's getString returns null for a missing key instead of throwing, so a
            // missing "content" key does not fail at this point.
            String jsonContent = JSON.parseObject(data).getString("content");
            com.alibaba.fastjson.JSONObject jsonData = JSON.parseObject(jsonContent);
            // Unlike the org.json version, a missing field here simply stores null, and the
            // remaining fields are still copied.
            userData.setId(jsonData.getString("id"));
            userData.setUserName(jsonData.getString("name"));
            userData.setNickName(jsonData.getString("nickname"));
            userData.setPassWord(jsonData.getString("password"));
            userData.setToken(jsonData.getString("token"));
            userData.setLoginCount(jsonData.getString("loginCount"));
            userData.setRegisterFrom(jsonData.getString("registerFrom"));
            userData.setLoginFrom(jsonData.getString("loginFrom"));
            userData.setCreatAt(jsonData.getString("createdAt"));
            userData.setLastVisit(jsonData.getString("lastVisit"));
            userData.setHeadImg(jsonData.getString("avatar"));
            userData.setEmail(jsonData.getString("email"));
            userData.setPhoneNum(jsonData.getString("phone"));
            userData.setExamDate(jsonData.getString("examDate"));
            userData.setVisaAccount(jsonData.getString("visaAccount"));
            userData.setVisaToken(jsonData.getString("visaToken"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userData;
    }

    /**
     * Builds the listening leaderboard from the "topLisenings" array, one TopListenRankData per
     * element, in array order.
     */
    public static ArrayList<TopListenRankData> parseTopListenRanking(String data) {
        ArrayList<TopListenRankData> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("topLisenings") && !jsonObject.isNull("topLisenings")) {
                JSONArray jsonArray = jsonObject.getJSONArray("topLisenings");
                // All four fields, ranking included, are read as strings. If any element lacks a
                // key, the exception stops the loop, and the entries already added are returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    TopListenRankData rankData = new TopListenRankData();
                    JSONObject object = jsonArray.getJSONObject(i);
                    rankData.setName(object.getString("name"));
                    rankData.setAvatar(object.getString("avatar"));
                    rankData.setListenCount(object.getString("listeningCount"));
                    rankData.setRanking(object.getString("ranking"));
                    datas.add(rankData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Parses the "wordPlans" array into QuestionTitleInfo items. The id is read as an int and the
     * group count as a string. A missing or null array gives an empty list.
     */
    public static ArrayList<QuestionTitleInfo> parseTitleList(String text) {
        ArrayList<QuestionTitleInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("wordPlans") && !jsonObject.isNull("wordPlans")) {
                JSONArray jsonArray = jsonObject.getJSONArray("wordPlans");
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionTitleInfo title = new QuestionTitleInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    title.setId(object.getInt("id"));
                    title.setName(object.getString("name"));
                    title.setGroup_count(object.getString("groupCount"));
                    title.setPlan_desc(object.getString("planDesc"));
                    title.setPlanNo(object.getString("planNo"));
                    datas.add(title);
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad element partway through, is only logged. The list
            // returned holds the plans parsed before the failing element.
            Logger.v(TAG, "parseTitleList e = " + e.toString());
        }
        return datas;
    }

    /**
     * Parses the "wordGroups" array into QuestionGroupInfo items. Each item carries its plan id,
     * word count, audio zip address and zip signature. The signature is stored next to the zip so
     * the two stay paired.
     */
    public static ArrayList<QuestionGroupInfo> parseGroupList(String text) {
        ArrayList<QuestionGroupInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("wordGroups") && !jsonObject.isNull("wordGroups")) {
                JSONArray jsonArray = jsonObject.getJSONArray("wordGroups");
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionGroupInfo group = new QuestionGroupInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    group.setId(object.getInt("id"));
                    group.setName(object.getString("name"));
                    group.setSeqNum(object.getString("seqNum"));
                    group.setPlanId(object.getString("planId"));
                    group.setWord_count(object.getInt("wordCount"));
                    group.setAudioZip(object.getString("audioZip"));
                    group.setZipSignature(object.getString("zipSignature"));
                    datas.add(group);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseGroupList e = " + e.toString());
        }
        return datas;
    }

    /**
     * Produces a single SentencePlanData, not a list. Every element of "sentencePlans" writes into
     * the same object, so with two plans the result holds the second plan's id, name, number and
     * group count.
     */
    public static SentencePlanData parseSentencePlan(String text) {
        SentencePlanData data = new SentencePlanData();
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("sentencePlans") && !json.isNull("sentencePlans")) {
                JSONArray array = json.getJSONArray("sentencePlans");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    data.setPlanId(o.getString("id"));
                    // The plan name arrives URL-encoded and is decoded as UTF-8. For example,
                    // "Plan%20A" becomes "Plan A".
                    data.setPlanName(URLDecoder.decode(o.getString("name"), "UTF-8"));
                    data.setPlanNo(o.getString("planNo"));
                    data.setGroupCount(o.getInt("groupCount"));
                    Logger.v(TAG, "planData planId = " + data.getPlanId());
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseSentencePlan e = " + e.toString());
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Parses "sentenceGroups" into SentenceGroupData items. Names are URL-decoded the same way as
     * plan names.
     */
    public static ArrayList<SentenceGroupData> parseSentenceGroup(String text) {
        ArrayList<SentenceGroupData> datas = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("sentenceGroups") && !json.isNull("sentenceGroups")) {
                JSONArray array = json.getJSONArray("sentenceGroups");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject groups = array.getJSONObject(i);
                    SentenceGroupData data = new SentenceGroupData();
                    data.setGroupId(groups.getString("id"));
                    data.setName(URLDecoder.decode(groups.getString("name"), "UTF-8"));
                    data.setCount(groups.getInt("sentenceCount"));
                    data.setGroupNo(groups.getInt("groupNo"));
                    data.setPlan_id(groups.getString("planId"));
                    data.setZip_url(groups.getString("audioZip"));
                    data.setZipSignature(groups.getString("zipSignature"));
                    // Progress and rank are not in the payload. Every group starts with progress
                    // "0" and the fixed not-yet-attempted rank label.
                    data.setGroup_progress("0");
                    data.setGroup_rank("未闯关");
                    datas.add(data);
                }
            }
        } catch (Exception e) {
            Logger.v(TAG, "parseSentenceGroup e =" + e.toString());
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Parses the "sentences" array of one group. The group id is taken from SgId rather than from
     * the JSON, so every returned sentence is tagged with the group the caller asked for.
     */
    public static ArrayList<SentenceData> parseSentenceContentInfo(String body, String SgId) {
        ArrayList<SentenceData> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("sentences") && !jsonObject.isNull("sentences")) {
                JSONArray array = jsonObject.getJSONArray("sentences");
                Logger.v(TAG, "parseSentenceContentInfo array.length() = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    SentenceData data = new SentenceData();
                    JSONObject o = array.getJSONObject(i);
                    data.setSentenceId(o.getString("id"));
                    data.setGroupId(SgId);
                    data.setPlanId(o.getString("stPlanId"));
                    // content holds the English sentence and contentCn its Chinese translation.
                    // The English and Chinese audio codes are stored separately.
                    data.setSentence_body(o.getString("content"));
                    data.setSentence_explan(o.getString("contentCn"));
                    data.setEnAudioCode(o.getString("audioCode"));
                    data.setChAudioCode(o.getString("cnAudioCode"));
                    datas.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.v(TAG, "parseSentenceContentInfo e = " + e.toString());
        }
        // The size is logged after the try block, so it also reports a partial or empty result
        // when parsing failed.
        Logger.v(TAG, "sentenceList size = " + datas.size());
        return datas;
    }

    /**
     * Parses the "classes" array into ClassInfo items, including the user count. Only
     * JSONException is caught here, so any other runtime exception reaches the caller.
     */
    public static ArrayList<ClassInfo> parseClassInfo(String text) {
        ArrayList<ClassInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(text);
            // Only presence is checked. A JSON null value makes getJSONArray throw, and the method
            // returns an empty list.
            if (jsonObject.has("classes")) {//全部班级
                JSONArray array = jsonObject.getJSONArray("classes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    ClassInfo info = new ClassInfo();
                    info.setClassId(o.getInt("id"));
                    info.setClassName(o.getString("name"));
                    info.setClassDes(o.getString("desc"));
                    info.setRecommended(o.getBoolean("recommended"));
                    info.setClassUserNum(o.getInt("userCount"));
                    info.setFrequency(o.getInt("frequency"));
                    info.setClassIcon(o.getString("imgUrl"));
                    // org.json represents a JSON null as a sentinel whose text is "null", so the
                    // string comparison filters it. A missing or null isSelected is stored as 0,
                    // and true or false become 1 or 0.
                    if (o.has("isSelected") && o.get("isSelected") != null && !"null".equals(o.get("isSelected").toString())) {
                        info.setIselect(o.getBoolean("isSelected")?1:0);
                    } else
                    {
                        info.setIselect(0);
                    }
                    datas.add(info);
                }
            }
        } catch (JSONException e) {
            Logger.v(TAG, "parseAllClassInfo failed: e = " + e.toString());
            e.printStackTrace();
        }
        return datas;
    }
    /**
     * Same parsing as parseClassInfo except that userCount is not read, so the user count on these
     * ClassInfo objects keeps whatever default ClassInfo gives it.
     */
    public static ArrayList<ClassInfo> parseClassInfo1(String text) {
        ArrayList<ClassInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.has("classes")) {//全部班级
                JSONArray array = jsonObject.getJSONArray("classes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    ClassInfo info = new ClassInfo();
                    info.setClassId(o.getInt("id"));
                    info.setClassName(o.getString("name"));
                    info.setClassDes(o.getString("desc"));
                    info.setRecommended(o.getBoolean("recommended"));
                    info.setFrequency(o.getInt("frequency"));
                    info.setClassIcon(o.getString("imgUrl"));
                    // Same null handling as in parseClassInfo: an absent or JSON-null isSelected
                    // maps to 0.
                    if (o.has("isSelected") && o.get("isSelected") != null && !"null".equals(o.get("isSelected").toString())) {
                        info.setIselect(o.getBoolean("isSelected")?1:0);
                    } else
                    {
                        info.setIselect(0);
                    }
                    datas.add(info);
                }
            }
        } catch (JSONException e) {
            Logger.v(TAG, "parseAllClassInfo failed: e = " + e.toString());
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 获取列表
     *
     * @param data
     * @return
     */
    public static ArrayList<CourseInfo> parseCourseList(String data) {
        // Parses the "courses" array into CourseInfo items, each with its video addresses, gates
        // and optional listening exercise. The result is meant to be passed later to parseScore.
        ArrayList<CourseInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("courses")) {
                JSONArray course = jsonObject.getJSONArray("courses");
                for (int i = 0; i < course.length(); i++) {
                    JSONObject o = course.getJSONObject(i);
                    CourseInfo info = new CourseInfo();
                    info.setCourseId(o.getInt("id"));
                    info.setCourseName(o.getString("name"));
                    info.setClassId(o.getInt("classId"));
                    info.setCourseDes(o.getString("desc"));
                    info.setImgUrl(o.getString("imgUrl"));
                    info.setNameCn(o.getString("nameCn"));
                    // Joins the non-empty videoUrl values with commas and skips empty ones. For
                    // the values "a", "" and "b" the stored string is "a,b". If every value is
                    // empty, the stored string is "".
                    if (o.has("videos")) {
                        String string = "";
                        JSONArray objects = o.getJSONArray("videos");
                        for (int j = 0; j < objects.length(); j++) {
                            JSONObject object = objects.getJSONObject(j);
                            if (!"".equals(object.getString("videoUrl"))) {
                                if (!"".equals(string)) {
                                    string += ",";
                                }
                                string += object.getString("videoUrl");
                            }
                        }
                        info.setVideoUrl(string);
                    }
                    // Each gate keeps its id, type, audio zip with signature and owning course id.
                    // Scores are filled in later by parseScore.
                    if (o.has("gates")) {
                        ArrayList<GateInfo> gateInfos = new ArrayList<>();
                        JSONArray gates = o.getJSONArray("gates");
                        for (int j = 0; j < gates.length(); j++) {
                            JSONObject object = gates.getJSONObject(j);
                            GateInfo gate = new GateInfo();
                            gate.setGateId(object.getInt("id"));
                            gate.setGateName(object.getString("name"));
                            gate.setType(object.getInt("type"));
                            gate.setZipUrl(object.getString("audioZip"));
                            gate.setCourseId(object.getInt("clsCourseId"));
                            gate.setZipSignature(object.getString("zipSignature"));
                            gateInfos.add(gate);
                        }
                        info.setGates(gateInfos);
                    }
                    // The listening block has its own try. A malformed listening entry is logged
                    // without dropping the course or the rest of the list.
                    if (o.has("listening")) {
                        ListeningInfo listen = new ListeningInfo();
                        try {
                            JSONObject listenings = o.getJSONObject("listening");
                            listen.setListeningId(listenings.getInt("id"));
                            listen.setCourseId(listenings.getInt("clsCourseId"));
                            listen.setImgUrl(listenings.getString("img"));
                            listen.setAudioUrl(listenings.getString("audio"));
                        } catch (JSONException e) {
                            Logger.v(TAG, "parse listening failed: e = " + e.toString());
                        } finally {
                            // Runs in finally, so the course receives a ListeningInfo even when
                            // parsing stopped partway. That object then holds only the fields read
                            // before the error.
                            info.setListening(listen);
                        }
                    }
                    datas.add(info);
                }

            } else if (jsonObject.has("status")) {
                jsonObject.getInt("status");
            }
        } catch (JSONException e) {
            Logger.v(TAG, "parse course list failed: e = " + e.toString());
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 解析分数据
     *
     * @param data
     */
    public static ArrayList<CourseInfo> parseScore(String data, ArrayList<CourseInfo> courseList) {

        // Mutates the given courseList in place and returns the same list, so the caller's
        // CourseInfo and GateInfo objects gain their scores. The courses' gates must already be
        // set, as parseCourseList does when "gates" is present.
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("scores")) {
                JSONArray jsonArray = jsonObject.getJSONArray("scores");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject score = jsonArray.getJSONObject(i);
                    // For each score entry, finds the first course with the same id, then the
                    // first gate in that course with the same gateId. For example, {courseId:3,
                    // gateId:7, score:80} sets gate 7 of course 3 to 80.
                    for (CourseInfo course : courseList) {
                        // courseId is read again for every course compared. If it is missing, the
                        // first comparison throws, and the entries after it are skipped; scores
                        // already written remain.
                        if (score.getInt("courseId") == course.getCourseId()) {
                            int gateId = score.getInt("gateId");
                            for (GateInfo gate : course.getGates()) {
                                if (gate.getGateId() == gateId) {
                                    gate.setScore(score.getInt("score"));
                                    break;
                                }
                            }
                            // Stops scanning courses after the first course with that id, even
                            // when no gate matched. A score for an unknown gate is therefore
                            // silently dropped.
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The list is still returned after a failure, with whatever scores were applied before
            // it.
            Logger.e(TAG, "Parse the score of course list failed: e = " + e.toString());
            e.printStackTrace();
        }

        return courseList;

    }

    /**
     * Parses a word gate's "records" into WordRecordInfo items. Each item has the word, its
     * Chinese meaning, an audio code and four answer options, stored in option1 to option4 order.
     */
    public static ArrayList<WordRecordInfo> parseWordContent(String data) {
        ArrayList<WordRecordInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("records")) {
                JSONArray word = jsonObject.getJSONArray("records");
                for (int i = 0; i < word.length(); i++) {
                    JSONObject words = word.getJSONObject(i);
                    WordRecordInfo wordRecordInfo = new WordRecordInfo();
                    wordRecordInfo.setId(words.getInt("id"));
                    wordRecordInfo.setWord(words.getString("word"));
                    wordRecordInfo.setWordCn(words.getString("wordCn"));
                    wordRecordInfo.setAudioCode(words.getString("audioCode"));
                    wordRecordInfo.setOption1(words.getString("option1"));
                    wordRecordInfo.setOption2(words.getString("option2"));
                    wordRecordInfo.setOption3(words.getString("option3"));
                    wordRecordInfo.setOption4(words.getString("option4"));

                    datas.add(wordRecordInfo);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Parse word gate failed: e = " + e.toString());
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Parses a sentence gate's "records" into SentenceRecordInfo items. The JSON key "code" is
     * stored as the judge code. The four audio fields are copied in order.
     */
    public static ArrayList<SentenceRecordInfo> parseSentenceContent(String data) {
        ArrayList<SentenceRecordInfo> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("records")) {
                JSONArray sentence = jsonObject.getJSONArray("records");
                for (int i = 0; i < sentence.length(); i++) {
                    JSONObject sentences = sentence.getJSONObject(i);
                    SentenceRecordInfo recordInfo = new SentenceRecordInfo();
                    recordInfo.setId(sentences.getInt("id"));
                    recordInfo.setSentence(sentences.getString("sentence"));
                    recordInfo.setSentenceCn(sentences.getString("sentenceCn"));
                    recordInfo.setJudgeCode(sentences.getString("code"));
                    recordInfo.setAudioCode(sentences.getString("audioCode"));
                    recordInfo.setAudio1(sentences.getString("audio1"));
                    recordInfo.setAudio2(sentences.getString("audio2"));
                    recordInfo.setAudio3(sentences.getString("audio3"));
                    recordInfo.setAudio4(sentences.getString("audio4"));
                    datas.add(recordInfo);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Parse sentence  gate failed: e = " + e.toString());
            e.printStackTrace();
        }
        return datas;

    }

    /**
     * Parses "listeningQuestions" into ListeningQuestionsData items. Each item is linked to its
     * listening exercise through clsListeningId and is ordered by seqNum as sent; the list itself
     * keeps array order.
     */
    public static ArrayList<ListeningQuestionsData> parseQuestionContent(String data) {
        ArrayList<ListeningQuestionsData> datas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("listeningQuestions")) {
                JSONArray questions = jsonObject.getJSONArray("listeningQuestions");
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject question = questions.getJSONObject(i);
                    ListeningQuestionsData data1 = new ListeningQuestionsData();
                    data1.setId(question.getInt("id"));
                    data1.setListeningId(question.getInt("clsListeningId"));
                    data1.setSeqNum(question.getInt("seqNum"));
                    data1.setQuestion(question.getString("question"));
                    data1.setAnswer(question.getString("answer"));
                    data1.setOptionA(question.getString("optionA"));
                    data1.setOptionB(question.getString("optionB"));
                    data1.setOptionC(question.getString("optionC"));
                    data1.setOptionD(question.getString("optionD"));
                    data1.setAudio(question.getString("audio"));
                    // Both the question audio and reAudio are copied as strings.
                    data1.setReAudio(question.getString("reAudio"));
                    datas.add(data1);
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "Parse listeningQuestions failed: e = " + e.toString());
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 获取请求的类的List集合
     */
    public static List getBodyList(String t, Class<?> cls) {
        // Starts as an empty list, so a parse failure returns an empty list rather than null.
        List<?> course = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(t);
            // Always reads the "classes" key, whatever element type cls is, and lets fastjson map
            // each array element onto cls.
            String courseClasses = jsonObj.getString("classes");
            course = JSON.parseArray(courseClasses, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return course;
    }

    /**
     * 检测是否条约是否成功
     *
     * @param deserialize
     */
    public static boolean checkCodeOk(String deserialize) {
        // Defaults to false. Only a status of exactly 200 yields true.
        boolean ok = false;
        try {
            com.alibaba.fastjson.JSONObject jsonObj = JSON.parseObject(deserialize);
            // getInteger returns a boxed Integer. A missing status unboxes null and throws, which
            // the catch turns into false.
            int code = jsonObj.getInteger("status");
            if (code == 200) {
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Parses "courses" into NewCourseEntity items and their NewCourseGatesEntity gates. Unlike
     * GateInfo in parseCourseList, these gates also keep seqNum. Videos and listening data are not
     * read here.
     */
    public static ArrayList<NewCourseEntity> parseNewWordList(String data) {
        ArrayList<NewCourseEntity> datas = new ArrayList<NewCourseEntity>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("courses")) {
                JSONArray jsonArray = jsonObject.getJSONArray("courses");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    NewCourseEntity newCourseEntity = new NewCourseEntity();
                    newCourseEntity.setClassId(object.getInt("classId"));
                    newCourseEntity.setDesc(object.getString("desc"));
                    newCourseEntity.setId(object.getInt("id"));
                    newCourseEntity.setImgUrl(object.getString("imgUrl"));
                    newCourseEntity.setName(object.getString("name"));
                    newCourseEntity.setNameCn(object.getString("nameCn"));
                    if (object.has("gates")) {
                        // The gates list is attached only when "gates" exists. A course without
                        // that key keeps whatever gates value NewCourseEntity starts with.
                        ArrayList<NewCourseGatesEntity> datas1 = new ArrayList<NewCourseGatesEntity>();
                        JSONArray jsonGates = object.getJSONArray("gates");
                        for (int j = 0; j < jsonGates.length(); j++) {
                            JSONObject object1 = jsonGates.getJSONObject(j);
                            NewCourseGatesEntity courseGatesEntity = new NewCourseGatesEntity();
                            courseGatesEntity.setName(object1.getString("name"));
                            courseGatesEntity.setId(object1.getInt("id"));
                            courseGatesEntity.setAudioZip(object1.getString("audioZip"));
                            courseGatesEntity.setClsCourseId(object1.getInt("clsCourseId"));
                            courseGatesEntity.setSeqNum(object1.getInt("seqNum"));
                            courseGatesEntity.setType(object1.getInt("type"));
                            courseGatesEntity.setZipSignature(object1.getString("zipSignature"));
                            datas1.add(courseGatesEntity);
                        }
                        newCourseEntity.setGates(datas1);
                    }
                    datas.add(newCourseEntity);
                }
            } else if (jsonObject.has("status")) {
                jsonObject.getInt("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Returns scores as a flat list of GateInfo objects carrying only course id, gate id and
     * score. The caller matches them to gates, which parseScore does in place for the older course
     * model.
     */
    public static ArrayList<GateInfo> parseNewScore(String data) {
        ArrayList<GateInfo> datas = new ArrayList<GateInfo>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("scores")) {
                JSONArray jsonArray = jsonObject.getJSONArray("scores");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    GateInfo gateInfo = new GateInfo();
                    gateInfo.setCourseId(object.getInt("courseId"));
                    gateInfo.setGateId(object.getInt("gateId"));
                    gateInfo.setScore(object.getInt("score"));
                    datas.add(gateInfo);
                }
            }
        } catch (JSONException e) {
            // On error the list keeps the scores parsed before the bad element.
            e.printStackTrace();
        }
        return datas;
    }
}
