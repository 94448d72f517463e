/*
 * Serializable description of a sentence plan (id, name, number, group count, level, sentence
 * count) that can also save itself to a file and load itself back with Java object serialization.
 * writeObject stores a given instance at a path and the static readObject rebuilds one from such a
 * file, so both sides depend on this class layout. Errors in either method are printed and
 * swallowed rather than thrown.
 */
package com.jalrodex.ieltstone.entiy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SentencePlanData implements Serializable {
    /**
     * Fixed so that files written by writeObject still read back after compatible edits; changing
     * the value makes existing files fail to load, and readObject then returns null.
     */
    private static final long serialVersionUID = 8363840072136508010L;

    private String planId;
    private String planName;
    private String planNo;
    private int groupCount;
    private int level;
    private int sentenceCount;

    public int getSentenceCount() {
        return sentenceCount;
    }

    public void setSentenceCount(int sentenceCount) {
        this.sentenceCount = sentenceCount;
    }


    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    /**
     * Writes the data argument, not this instance, to path, creating or overwriting the file. Any
     * failure, such as a missing directory, only prints a stack trace, so the caller gets no
     * signal that nothing was saved.
     */
    public void writeObject(SentencePlanData data,String path) {
        FileOutputStream fos = null;
        ObjectOutputStream ooS = null;
        try {
            fos = new FileOutputStream(path);
            ooS = new ObjectOutputStream(fos);
            ooS.writeObject(data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ooS != null) {
                try {
                    ooS.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null whenever loading fails: a path that does not exist throws
     * FileNotFoundException, which is caught, so data keeps its initial null. A file holding some
     * other type also ends as null, because the ClassCastException is caught by the same handler.
     */
    public static SentencePlanData readObject(String _sFilePath) {
        FileInputStream fiStream = null;
        ObjectInputStream oiStream = null;
        SentencePlanData data = null;
        try {
            fiStream = new FileInputStream(_sFilePath);
            oiStream = new ObjectInputStream(fiStream);
            data = (SentencePlanData) oiStream.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (fiStream != null) {
                try {
                    fiStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oiStream != null) {
                try {
                    oiStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
}
