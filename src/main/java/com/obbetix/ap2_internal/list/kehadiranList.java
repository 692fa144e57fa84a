/*
 * Serializable holder for one entry with _name, _nip, _divisi and _status, each a string stored as
 * given and read back through plain getters and setters.
 */
package com.obbetix.ap2_internal.list;

import java.io.Serializable;

public class kehadiranList implements Serializable {
    String _name;
    String _nip;
    String _divisi;
    String _status;

    public kehadiranList() {}
    /**
     * Parameters follow field order name, nip, divisi, status. None is checked, so null or empty
     * values pass straight through.
     */
    public kehadiranList(String name, String nip, String divisi, String status) {
        this._name = name;
        this._nip = nip;
        this._divisi = divisi;
        this._status = status;
    }


    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getNip() {
        return _nip;
    }

    public void setNip(String _nip) {
        this._nip = _nip;
    }

    public String getDivisi() {
        return _divisi;
    }

    public void setDivisi(String _divisi) {
        this._divisi = _divisi;
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String _status) {
        this._status = _status;
    }
}
