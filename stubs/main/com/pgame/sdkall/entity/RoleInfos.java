// Stand-in for the QianYou channel SDK's role report (not served here).
package com.pgame.sdkall.entity;

public class RoleInfos {
    private String roleName, roleId, roleLevel, serverName, serverId, createRoleTime, roleUpLevelTime;
    private String partyName, vip, balance, fightPower;
    private int infoType;

    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setCreateRoleTime(String time) { this.createRoleTime = time; }
    public void setRoleUpLevelTime(String time) { this.roleUpLevelTime = time; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setVip(String vip) { this.vip = vip; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setFightPower(String fightPower) { this.fightPower = fightPower; }
    public void setInfoType(int infoType) { this.infoType = infoType; }

    @Override
    public String toString() {
        return "infoType=" + infoType + " roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
                + " serverId=" + serverId + " serverName=" + serverName + " createRoleTime=" + createRoleTime
                + " roleUpLevelTime=" + roleUpLevelTime + " partyName=" + partyName + " vip=" + vip
                + " balance=" + balance + " fightPower=" + fightPower;
    }
}
