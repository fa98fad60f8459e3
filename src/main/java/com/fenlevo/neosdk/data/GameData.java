/*
 * A plain holder of five strings, each null until it is set. No method checks or converts a value,
 * so a level stays whatever text the game passes in.
 */
package com.fenlevo.neosdk.data;

/**
 * The player's current role and server, as the game sets them (setRoleData, setServerData).
 */
public class GameData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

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

    /**
     * Has no getter. roleLevel and serverName are written here but cannot be read back through
     * this class.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
