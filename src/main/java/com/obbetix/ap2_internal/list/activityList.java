/*
 * Fields are set once in the constructor and exposed only through getters. The fields are
 * package-private, though, so classes in this package can still change them. Implementing
 * Serializable lets instances travel as Intent or Bundle extras.
 */
package com.obbetix.ap2_internal.list;

import java.io.Serializable;

/**
 * Serializable holder for one daily activity row. Start and end stay as "yyyy-MM-dd HH:mm:ss"
 * Strings; type "1" marks the first row of a day.
 */
public class activityList implements Serializable {
    String _nip;
    String _name;
    String _start;
    String _end;
    String _title;
    String _location;
    String _description;
    String _type;

    /**
     * All eight parameters are Strings, so swapping two of them, such as start and end, still
     * compiles. Only argument order decides which field gets which value.
     */
    public activityList(String nip, String name, String start, String end, String title, String location, String description, String type) {
        this._nip = nip;
        this._name = name;
        this._start = start;
        this._end = end;
        this._title = title;
        this._location = location;
        this._description = description;
        this._type = type;
    }

    public String getNip() {
        return _nip;
    }

    public String getName() {
        return _name;
    }

    public String getStart() {
        return _start;
    }

    public String getEnd() {
        return _end;
    }

    public String getTitle() {
        return _title;
    }

    public String getLocation() {
        return _location;
    }

    public String getDescription() {
        return _description;
    }

    public String getType() {
        return _type;
    }
}
