/*
 * Serializable record holding an int _id and six string fields, _tgl, _jam_masuk, _jam_keluar,
 * _notes, _total_jamkerja and _kode_jadwal, with a getter and setter for each.
 */
package com.obbetix.ap2_internal.list;

import java.io.Serializable;

public class absensiList implements Serializable{
    /**
     * This is the only numeric field. The others stay strings, so no time or total arithmetic
     * happens here.
     */
    int _id;
    String _tgl;
    String _jam_masuk;
    String _jam_keluar;
    String _notes;
    String _total_jamkerja;
    String _kode_jadwal;

    /**
     * Leaves _id at 0 and every string null until set.
     */
    public absensiList() {}
    /**
     * Values are taken in field declaration order and none is validated. _total_jamkerja need not
     * agree with _jam_masuk and _jam_keluar.
     */
    public absensiList(int _id, String _tgl,String _jam_masuk,String _jam_keluar,String _notes,String _total_jamkerja,String _kode_jadwal) {
        this._id = _id;
        this._tgl = _tgl;
        this._jam_masuk = _jam_masuk;
        this._jam_keluar = _jam_keluar;
        this._notes = _notes;
        this._total_jamkerja = _total_jamkerja;
        this._kode_jadwal = _kode_jadwal;
    }


    public int getId() {
        return _id;
    }
    public void setId(int _id) {
        this._id = _id;
    }


    public String getTgl() {
        return _tgl;
    }
    public void setTgl(String _tgl) {
        this._tgl = _tgl;
    }

    public String getJamMasuk() {
        return _jam_masuk;
    }
    public void setJamMasuk(String _jam_masuk) {
        this._jam_masuk = _jam_masuk;
    }

    public String getJamKeluar() {
        return _jam_keluar;
    }
    public void setJamKeluar(String _jam_keluar) {
        this._jam_keluar = _jam_keluar;
    }

    public String getNotes() {
        return _notes;
    }
    public void setNotes(String _notes) {
        this._notes = _notes;
    }

    /**
     * The accessor name differs from the field: getTotalJam and setTotalJam read and write
     * _total_jamkerja.
     */
    public String getTotalJam() {
        return _total_jamkerja;
    }
    public void setTotalJam(String _total_jamkerja) {
        this._total_jamkerja = _total_jamkerja;
    }

    public String getKodeJadwal() {
        return _kode_jadwal;
    }
    public void setKodeJadwal(String _kode_jadwal) {
        this._kode_jadwal = _kode_jadwal;
    }
}
