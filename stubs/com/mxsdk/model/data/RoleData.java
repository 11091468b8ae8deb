/* Stand-in for the KLSDK platform SDK's role data: it holds what AppActivity sets, for the log. */
package com.mxsdk.model.data;

public class RoleData {
    private String scene_Id, roleid, rolename, rolelevel, zoneid, zonename;
    private String balance, vip, partyname, rolectime, rolelevelmtime;

    public void setScene_Id(String scene_Id) { this.scene_Id = scene_Id; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }
    public void setZoneid(String zoneid) { this.zoneid = zoneid; }
    public void setZonename(String zonename) { this.zonename = zonename; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setVip(String vip) { this.vip = vip; }
    public void setPartyname(String partyname) { this.partyname = partyname; }
    public void setRolectime(String rolectime) { this.rolectime = rolectime; }
    public void setRolelevelmtime(String rolelevelmtime) { this.rolelevelmtime = rolelevelmtime; }

    @Override
    public String toString() {
        return "scene_Id=" + scene_Id + " roleid=" + roleid + " rolename=" + rolename
                + " rolelevel=" + rolelevel + " zoneid=" + zoneid + " zonename=" + zonename
                + " balance=" + balance + " vip=" + vip + " partyname=" + partyname
                + " rolectime=" + rolectime + " rolelevelmtime=" + rolelevelmtime;
    }
}
