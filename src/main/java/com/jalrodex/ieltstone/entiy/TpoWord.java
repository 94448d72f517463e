/*
 * Serializable word entry combining fields named in snake_case with extras in camelCase: spelling,
 * explanation, samples, sound and image URLs, audio codes, root and affix, owning group id and
 * local audio file paths. Every member is a plain getter and setter pair with no checks or derived
 * values, so keeping a URL, its code and its local copy consistent is left to callers. No
 * serialVersionUID is declared, so Java derives one from the field set, and adding a field breaks
 * reading of earlier serialized copies.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class TpoWord implements Serializable {

    /**
     * Fields up to word_type keep snake_case names, apart from extTemp; if incoming data is mapped
     * onto this class by field name, renaming one of them leaves it unfilled.
     */
    private String cn_sound_url;
    private String created_at;
    private String explanation;
    private String extTemp;
    private String ext_temp1;
    private String ext_temp2;
    private String frequency_tpo;
    /**
     * Ints start at 0, so an unset id cannot be told apart from a real id of 0; the same holds for
     * group_id.
     */
    private int id;
    private String image_url;
    private String ps_origin;
    private String sample;
    private String sample_explan;
    private String sound_url;
    private String spelling;
    private String word_type;

    /**
     * These codes sit alongside sound_url and cn_sound_url, and nothing in the class keeps each
     * pair in step.
     */
    private String soundCode;//单词发音编码
    private String cnSoundCode;//中文音频文编码

    private String wordRoot;//词根
    private String wordAffix;//词缀
    private String wordName;//单词名称

    private int group_id;//所属的分组id

    /**
     * These three paths stay null until a caller records a local copy, so a null value means no
     * local file is known.
     */
    private String nativeEnAudio;//本地地址 单词发音
    private String nativeChAudio;//本地地址 中文发音
    private String nativeSenAudio;//本地地址 例句发音
    public String getNativeSenAudio() {
        return nativeSenAudio;
    }

    public void setNativeSenAudio(String nativeSenAudio) {
        this.nativeSenAudio = nativeSenAudio;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getSoundCode() {
        return soundCode;
    }

    public void setSoundCode(String soundCode) {
        this.soundCode = soundCode;
    }

    public String getCnSoundCode() {
        return cnSoundCode;
    }

    public void setCnSoundCode(String cnSoundCode) {
        this.cnSoundCode = cnSoundCode;
    }

    public String getWordRoot() {
        return wordRoot;
    }

    public void setWordRoot(String wordRoot) {
        this.wordRoot = wordRoot;
    }

    public String getWordAffix() {
        return wordAffix;
    }

    public void setWordAffix(String wordAffix) {
        this.wordAffix = wordAffix;
    }

    /**
     * The extTemp accessors use camelCase while the neighbouring ext_temp1 and ext_temp2 keep
     * underscores, so the derived property names differ in style.
     */
    public String getExtTemp() {
        return extTemp;
    }

    public void setExtTemp(String extTemp) {
        this.extTemp = extTemp;
    }

    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public String getCn_sound_url() {
        return cn_sound_url;
    }

    public void setCn_sound_url(String cn_sound_url) {
        this.cn_sound_url = cn_sound_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getExt_temp1() {
        return ext_temp1;
    }

    public void setExt_temp1(String ext_temp1) {
        this.ext_temp1 = ext_temp1;
    }

    public String getExt_temp2() {
        return ext_temp2;
    }

    public void setExt_temp2(String ext_temp2) {
        this.ext_temp2 = ext_temp2;
    }

    public String getFrequency_tpo() {
        return frequency_tpo;
    }

    public void setFrequency_tpo(String frequency_tpo) {
        this.frequency_tpo = frequency_tpo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPs_origin() {
        return ps_origin;
    }

    public void setPs_origin(String ps_origin) {
        this.ps_origin = ps_origin;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getSample_explan() {
        return sample_explan;
    }

    public void setSample_explan(String sample_explan) {
        this.sample_explan = sample_explan;
    }

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getWord_type() {
        return word_type;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }

    /**
     * The local-path accessors are split: the pair for nativeSenAudio sits at the top of the
     * class, and these two pairs sit at the end.
     */
    public String getNativeEnAudio() {
        return nativeEnAudio;
    }

    public void setNativeEnAudio(String nativeEnAudio) {
        this.nativeEnAudio = nativeEnAudio;
    }

    public String getNativeChAudio() {
        return nativeChAudio;
    }

    public void setNativeChAudio(String nativeChAudio) {
        this.nativeChAudio = nativeChAudio;
    }
}
