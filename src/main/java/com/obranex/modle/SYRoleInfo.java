/*
 * Mutable holder for the role data a game reports: which report this is, the server, the role's
 * identity, level and creation time, and its VIP level, balance, party and combat power. Getters
 * return what the matching setters stored; nothing is validated or converted.
 */
package com.obranex.modle;

/**
 * 角色信息；dataType 为上报类型：1-创角 2-升级 3-进入游戏。
 */
public class SYRoleInfo {
    /**
     * Any int is accepted; the setter does not restrict it to the three documented report types,
     * and an unset value reads as 0, which matches none of them.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, creation time, VIP level, balance and combat power are kept as text, so callers
     * format numbers themselves and no numeric range is enforced.
     */
    private String roleLevel;
    private String roleCreateTime;
    private String vipLevel;
    private String balance;
    private String partyName;
    private String combatPower;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCombatPower() {
        return combatPower;
    }

    public void setCombatPower(String combatPower) {
        this.combatPower = combatPower;
    }
}
