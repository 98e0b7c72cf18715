/*
 * Holds one game role's server, identity and level, all as strings. WyGame.sendRole turns it into
 * JSON by its getters, so keys such as gameServerId and roleLev reach the server under those
 * names. WyGame hands the same object to the channel for create, enter and commit.
 */
package com.lorlenix.wygamesdk.bean.cp;

public class RoleInfo {
    private String uid;
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    /**
     * The level is kept as text, under a different key from PaymentInfo's roleLevel.
     */
    private String roleLev;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }
}
