/*
 * Serializable holder of registration details; every value is a String with a plain getter and
 * setter and no checks.
 */
package com.jalrodex.ieltstone.tools;

import java.io.Serializable;

public class RegisterEntity implements Serializable {

    /**
     * Fixed at 1L so Java serialization keeps accepting stored instances across builds as long as
     * field changes stay compatible. A different value makes reading old data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String zkman; // 准考证号 姓名

    private String fkrq; // 开课日期

    private String kkhcode; // 开课代号

    private String kkhname; // 开课名称

    private String sexid; // 性别

    private String tel; // 报名手机号

    private String sxrq;

    private String csrq; // 出生日期

    private String qq; // qq号
    private String weixin; // 微信号

    private String email; // 邮箱

    private String idcard; // 身份证

    private String dzdh; // 电子单号

    /**
     * Every field starts null; callers fill them through the setters.
     */
    public RegisterEntity() {
        super();
    }


    public String getZkman() {
        return zkman;
    }


    /**
     * Like every setter here, stores the value unchanged: null and empty strings are accepted, and
     * nothing is trimmed or validated.
     */
    public void setZkman(String zkman) {
        this.zkman = zkman;
    }


    public String getFkrq() {
        return fkrq;
    }


    public void setFkrq(String fkrq) {
        this.fkrq = fkrq;
    }


    public String getKkhcode() {
        return kkhcode;
    }


    public void setKkhcode(String kkhcode) {
        this.kkhcode = kkhcode;
    }


    public String getKkhname() {
        return kkhname;
    }


    public void setKkhname(String kkhname) {
        this.kkhname = kkhname;
    }


    public String getSexid() {
        return sexid;
    }


    public void setSexid(String sexid) {
        this.sexid = sexid;
    }


    public String getTel() {
        return tel;
    }


    public void setTel(String tel) {
        this.tel = tel;
    }


    public String getSxrq() {
        return sxrq;
    }


    public void setSxrq(String sxrq) {
        this.sxrq = sxrq;
    }


    public String getCsrq() {
        return csrq;
    }


    public void setCsrq(String csrq) {
        this.csrq = csrq;
    }


    public String getQq() {
        return qq;
    }


    public void setQq(String qq) {
        this.qq = qq;
    }


    public String getWeixin() {
        return weixin;
    }


    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }


    public String getEmail() {
        return email;
    }


    public void setEmail(String email) {
        this.email = email;
    }


    public String getIdcard() {
        return idcard;
    }


    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }


    public String getDzdh() {
        return dzdh;
    }


    public void setDzdh(String dzdh) {
        this.dzdh = dzdh;
    }

}
