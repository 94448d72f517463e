/*
 * Holds one gate of a course in flat form: audio zip and signature, its course id, its own id,
 * name, sequence number and a type code. It can be made empty and filled through setters, or made
 * whole through the seven-argument constructor, whose parameters follow the field order. toString
 * lists every field and quotes the string ones, which makes nulls and empty strings easy to tell
 * apart in logs. It is Serializable with no declared serialVersionUID.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.Serializable;

public class NewCourseGatesEntity implements Serializable{
    private String audioZip;
    private int clsCourseId;
    private int id;
    private String name;
    private int seqNum;
    private int type;
    private String zipSignature;

    /**
     * Arguments go in declaration order; audioZip, name and zipSignature are strings and the rest
     * are ints, so swapping two ints such as id and seqNum still compiles and silently stores
     * wrong values.
     */
    public NewCourseGatesEntity(String audioZip, int clsCourseId, int id, String name, int seqNum, int type, String zipSignature) {
        this.audioZip = audioZip;
        this.clsCourseId = clsCourseId;
        this.id = id;
        this.name = name;
        this.seqNum = seqNum;
        this.type = type;
        this.zipSignature = zipSignature;
    }

    public NewCourseGatesEntity() {
    }

    @Override
    public String toString() {
        return "NewCourseGatesEntity{" +
                "audioZip='" + audioZip + '\'' +
                ", clsCourseId=" + clsCourseId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", seqNum=" + seqNum +
                ", type=" + type +
                ", zipSignature='" + zipSignature + '\'' +
                '}';
    }

    public String getAudioZip() {
        return audioZip;
    }

    public void setAudioZip(String audioZip) {
        this.audioZip = audioZip;
    }

    public int getClsCourseId() {
        return clsCourseId;
    }

    public void setClsCourseId(int clsCourseId) {
        this.clsCourseId = clsCourseId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZipSignature() {
        return zipSignature;
    }

    public void setZipSignature(String zipSignature) {
        this.zipSignature = zipSignature;
    }


}
