/*
 * Serializable holder for one notification entry with _name, _nip, _content, _date and _type. All
 * are plain strings, read and written through matching getters and setters.
 */
package com.obbetix.ap2_internal.list;

import java.io.Serializable;

public class NotifikasiList implements Serializable {
    String _name;
    String _nip;
    String _content;
    String _date;
    String _type;


    /**
     * Leaves all five fields null until they are set.
     */
    public NotifikasiList() {}
    /**
     * Each argument is stored unchanged in the field at the same position. _date and _type are not
     * parsed, so their format is whatever the caller supplies.
     */
    public NotifikasiList(String name, String nip, String content, String date, String type) {
        this._name = name;
        this._nip = nip;
        this._content = content;
        this._date = date;
        this._type = type;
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

    public String getContent() {
        return _content;
    }

    public void setContent(String _content) {
        this._content = _content;
    }
    public String getDate() {
        return _date;
    }

    public void setDate(String _date) {
        this._date = _date;
    }

    public String getType() {
        return _type;
    }

    public void setType(String _type) {
        this._type = _type;
    }
}
