/*
 * Android Parcelable carrier for one sentence recording item: the English and Chinese sentence,
 * judge and audio codes, four audio strings, gate id, score and a local audio path. writeToParcel
 * flattens the fields and the Parcel constructor, reached through CREATOR, reads them back, so an
 * instance can be passed between Android components in an Intent or Bundle. The two sides match
 * values purely by order, not by field name.
 */
package com.jalrodex.ieltstone.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceRecordInfo implements Parcelable {

    private int id;
    private String sentence;
    private String sentenceCn;
    private String audioCode;
    private String judgeCode;
    private String audio1;
    private String audio2;
    private String audio3;
    private String audio4;

    private int gateId;//关卡ID
    private int scorse;//关卡得分或者分数
    private String  nativeEnAudio;


    public String getJudgeCode() {
        return judgeCode;
    }

    public void setJudgeCode(String judgeCode) {
        this.judgeCode = judgeCode;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSentenceCn() {
        return sentenceCn;
    }

    public void setSentenceCn(String sentenceCn) {
        this.sentenceCn = sentenceCn;
    }

    public String getAudioCode() {
        return audioCode;
    }

    public void setAudioCode(String audioCode) {
        this.audioCode = audioCode;
    }

    public String getAudio1() {
        return audio1;
    }

    public void setAudio1(String audio1) {
        this.audio1 = audio1;
    }

    public String getAudio2() {
        return audio2;
    }

    public void setAudio2(String audio2) {
        this.audio2 = audio2;
    }

    public String getAudio3() {
        return audio3;
    }

    public void setAudio3(String audio3) {
        this.audio3 = audio3;
    }

    public String getAudio4() {
        return audio4;
    }

    public void setAudio4(String audio4) {
        this.audio4 = audio4;
    }

    public int getGateId() {
        return gateId;
    }

    public int getScorse() {
        return scorse;
    }

    public void setGateId(int gateId) {
        this.gateId = gateId;
    }

    public void setScorse(int scorse) {
        this.scorse = scorse;
    }


    public String getNativeEnAudio() {
        return nativeEnAudio;
    }

    public void setNativeEnAudio(String nativeEnAudio) {
        this.nativeEnAudio = nativeEnAudio;
    }


    /**
     * Used to build an empty instance that is then filled through the setters; the Parcel
     * constructor serves only for unmarshalling.
     */
    public SentenceRecordInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them: id, sentence, sentenceCn,
     * judgeCode, audioCode, audio1 to audio4, gateId, scorse, nativeEnAudio. judgeCode comes
     * before audioCode here although the fields are declared the other way round; any mismatch
     * between the two methods would shift every later value into the wrong field.
     */
    public SentenceRecordInfo(Parcel parcel) {
        this.id = parcel.readInt();
        this.sentence = parcel.readString();
        this.sentenceCn = parcel.readString();
        this.judgeCode = parcel.readString();
        this.audioCode = parcel.readString();
        this.audio1 = parcel.readString();
        this.audio2 = parcel.readString();
        this.audio3 = parcel.readString();
        this.audio4 = parcel.readString();
        this.gateId = parcel.readInt();
        this.scorse = parcel.readInt();
        this.nativeEnAudio = parcel.readString();

    }


    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read at the same position in the Parcel constructor;
     * the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sentence);
        dest.writeString(this.sentenceCn);
        dest.writeString(this.judgeCode);
        dest.writeString(this.audioCode);
        dest.writeString(this.audio1);
        dest.writeString(this.audio2);
        dest.writeString(this.audio3);
        dest.writeString(this.audio4);
        dest.writeInt(this.gateId);
        dest.writeInt(this.scorse);

        dest.writeString(this.nativeEnAudio);

    }

    /**
     * Android looks up this public static field by name to recreate instances; createFromParcel
     * delegates to the Parcel constructor and newArray makes a typed array filled with nulls.
     */
    public static final Creator<SentenceRecordInfo> CREATOR = new Creator<SentenceRecordInfo>() {
        @Override
        public SentenceRecordInfo createFromParcel(Parcel source) {
            return new SentenceRecordInfo(source);
        }

        @Override
        public SentenceRecordInfo[] newArray(int size) {
            return new SentenceRecordInfo[size];
        }
    };

}
