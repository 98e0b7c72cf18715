/*
 * Holds the uid and age that RealNameFragment reads from the realname answer; age is 0 when the
 * answer lacks it.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class RealNameInfo {
    private String uid;
    private int age;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
