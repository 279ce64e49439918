/*
 * Plain holder pairing a name with a boolean status and a flag string, with no Gson annotations.
 */
package com.jalrera.essaeservice.model;

public class SyncModel {
    private String flag = null;
    private String _name = null;

    private boolean status = false;

    /**
     * Arguments come as name, status, flag, not in field declaration order, so callers must pass
     * the name first and the flag last.
     */
    public SyncModel(String _name, boolean status, String flag) {
        this._name = _name;
        this.status = status;
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public String get_name() {
        return _name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void set_name(String _name) {
        this._name = _name;
    }
}
