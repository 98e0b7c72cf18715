/*
 * Holds one purchase's fields, all strings, for WyGame.pay to give the channel and for
 * fusionSdkPayInit to turn into the order request. fastjson's toJSON builds that body from the
 * getters, so each property name (cpBillNo or orderAmount, for example) is the key the server
 * receives. src and ext are added beside those keys.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class PaymentInfo {
    private String uid;
    private String serverId;
    private String serverName;
    private String subject;
    private String subjectId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String cpBillNo;
    /**
     * The amount travels as text; nothing here parses or checks it, so its format and unit are
     * whatever the caller puts in.
     */
    private String orderAmount;
    /**
     * Sent under the key extraInfo, which is separate from the ext key that fusionSdkPayInit adds.
     */
    private String extraInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
