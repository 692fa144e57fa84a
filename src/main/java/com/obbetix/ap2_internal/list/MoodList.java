/*
 * Serializable holder for one mood option, with an id, name, image and selected value, each kept
 * as a string exactly as passed in.
 */
package com.obbetix.ap2_internal.list;

import java.io.Serializable;

public class MoodList implements Serializable {
    String id;
    String _name;
    String _image;
    String _selected;

    public MoodList() {}
    /**
     * Arguments map one to one onto the fields in the order id, name, image, selected. Nothing is
     * parsed or checked, so null stays null.
     */
    public MoodList(String id, String name, String image, String selected) {
        this.id = id;
        this._name = name;
        this._image = image;
        this._selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getImage() {
        return _image;
    }

    public void setImage(String _image) {
        this._image = _image;
    }

    public String getSelected() {
        return _selected;
    }

    public void setSelected(String _selected) {
        this._selected = _selected;
    }

}
