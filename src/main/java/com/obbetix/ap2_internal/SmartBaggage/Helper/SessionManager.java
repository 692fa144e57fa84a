/*
 * Keeps the user's session in the private preference file "ap2". It holds profile fields, a chosen
 * flight and airport, the UI language and several boolean flags. Each save method queues its
 * values on one Editor created in the constructor, then calls commit, which writes them before
 * returning. The getters read from the same SharedPreferences and fall back to an empty string,
 * false, 0 or "en" when a key is absent. Several save methods write the shared name and email
 * keys, so the last one called decides what getnama and getemail return.
 */
package com.obbetix.ap2_internal.SmartBaggage.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetix.ap2_internal.SmartBaggage.Model.Constant;

public class SessionManager {

    /**
     * These values equal the keys that saveShownBanner, saveGAPURA and saveLDAP write, so callers
     * can name those flags through these constants.
     */
    public static final String BANNER = "banner";
    public static final String GAPURA = "gapura";
    public static final String LDAP = "ldap";
    Context _context;
    /**
     * Every getter reads from this handle, so values committed through the editor are visible to
     * it at once.
     */
    SharedPreferences pref;
    /**
     * Obtained once per instance and reused by every save method; puts stay pending on it until a
     * commit.
     */
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "ap2";
    /**
     * MODE_PRIVATE limits the file to the app's own user id.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Opens or creates the "ap2" file and its editor; context must be non-null or
     * getSharedPreferences throws.
     */
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Sets the flag getLoginStatus reads; it stays true until logOut clears the file.
     */
    public void setSessionLogin() {
        editor.putBoolean("session_login", true);
        editor.commit();
    }

    /**
     * Logout user, clear all shared preferences
     */
    public void logOut() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Because clear removes every key, afterwards getLoginStatus is false, getCurrentLanguage
        // is "en" and the flight, airport and profile getters return "".
        editor.commit();
    }

    public void saveDataLogin(String idProfile, String email, String password, String nama, String nohp, String tentangSaya,
                              String tempatLahir, String tanggalLahir, String avatar, String kelurahan, String kecamatan,
                              String kota, String tanggalJoin, String state, String followers, String following, String lastOnline,
                              String lastUpdate, String gcmReg, String tenantId, String lon, String lat) {

        // Each field goes under its Constant key, and the matching getter below reads it back,
        // e.g. idProfile through getidProfile.
        editor.putString(Constant.idProfile, idProfile);
        editor.putString(Constant.email, email);
        // The password is not kept on the device; a copy an earlier version stored is dropped.
        editor.remove(Constant.password);
        editor.putString(Constant.nama, nama);
        editor.putString(Constant.nohp, nohp);
        editor.putString(Constant.tentangSaya, tentangSaya);
        editor.putString(Constant.tempatLahir, tempatLahir);
        editor.putString(Constant.tanggalLahir, tanggalLahir);
        editor.putString(Constant.avatar, avatar);
        editor.putString(Constant.kelurahan, kelurahan);
        editor.putString(Constant.kecamatan, kecamatan);
        editor.putString(Constant.kota, kota);
        editor.putString(Constant.tanggalJoin, tanggalJoin);
        editor.putString(Constant.state, state);
        editor.putString(Constant.followers, followers);
        editor.putString(Constant.following, following);
        editor.putString(Constant.lastOnline, lastOnline);
        editor.putString(Constant.lastUpdate, lastUpdate);
        editor.putString(Constant.gcmReg, gcmReg);
        editor.putString(Constant.tenantId, tenantId);
        editor.putString(Constant.lat, lat);
        editor.putString(Constant.lon, lon);

        // One commit for all the puts, so a reader after this call sees the whole profile.
        editor.commit();
    }

    /**
     * Overwrites the same name and phone keys saveDataLogin writes: after saveDataLogin(..., nama
     * "Budi", ...) then savePhoneNumber("0812", "Sari"), getnama returns "Sari".
     */
    public void savePhoneNumber(String phoneNumber, String name) {
        editor.putString(Constant.nama, name);
        editor.putString(Constant.nohp, phoneNumber);

        editor.commit();
    }

    /**
     * Arguments map to keys in call order, not parameter order; id goes to "flight_id", read by
     * getIdFlight, and flightRadar to "flight_radar_session", read by getFlightRadarNumber.
     */
    public void saveMyFlight(String kota, String terminal, String time, String flightNumber, String type,
                             String id, String flightRadar, String kota2, String namaAirline) {
        editor.putString("flight_id", id);
        editor.putString("city_my_flight", kota);
        editor.putString("terminal_my_flight", terminal);
        editor.putString("time_my_flight", time);
        editor.putString("type_my_flight", type);
        editor.putString("flight_number_my_flight", flightNumber);
        editor.putString("flight_radar_session", flightRadar);
        editor.putString("session_city2_myflight", kota2);
        editor.putString("airline_name", namaAirline);

        editor.commit();
    }

    /**
     * The key contains a space, and getCurrentLanguage must use exactly the same literal to read
     * it back.
     */
    public void saveCurrentLanguage(String language) {
        editor.putString("language session", language);
        editor.commit();
    }

    /**
     * Replaces the stored name and email, so a later getnama or getemail returns the social-media
     * values; photo is read back by getPhoto.
     */
    public void saveSosmedData(String nama, String email, String id_sosmed, String photo) {
        editor.putString(Constant.nama, nama);
        editor.putString(Constant.email, email);
        editor.putString("id_sosmed", id_sosmed);
        editor.putString("photo", photo);

        editor.commit();
    }

    /**
     * Stores the Gapura identifiers under their own keys and also copies userId into the name key
     * and emailGapura into the email key. After this, getnama returns the Gapura user id.
     */
    public void saveGapuraData(String userId, String office, String tenantId, String emailGapura, String password, String groundHandlerCode) {
        editor.putString(Constant.userid_gapura, userId);
        editor.putString(Constant.office_gapura, office);
        editor.putString(Constant.tenant_id_gapura, tenantId);
        editor.putString(Constant.email_gapura, emailGapura);

        editor.putString(Constant.nama, userId);
        editor.putString(Constant.email, emailGapura);
        editor.remove(Constant.password);
        editor.putString(Constant.groundHandlerCode, groundHandlerCode);

        editor.commit();
    }

    /**
     * Read back through getSelectedAirportCode, getSelectedAirportName and getImageAirport.
     */
    public void saveSelectedAirport(String airportCode, String airportName, String airportImage) {
        editor.putString("selected_airport_code", airportCode);
        editor.putString("selected_airport_name", airportName);
        editor.putString("session_image_airport", airportImage);
        editor.commit();
    }

    /**
     * Same key as the LDAP constant and getLDAP.
     */
    public void saveLDAP(boolean isLDAP) {
        editor.putBoolean("ldap", isLDAP);
        editor.commit();
    }

    /**
     * Same key as the GAPURA constant and getGAPURA.
     */
    public void saveGAPURA(boolean isGAPURA) {
        editor.putBoolean("gapura", isGAPURA);
        editor.commit();
    }

    /**
     * Same key as the BANNER constant; isShowBanner reads it.
     */
    public void saveShownBanner(boolean isShownBanner) {
        editor.putBoolean("banner", isShownBanner);
        editor.commit();
    }

    public boolean isShowBanner() {
        // False until saveShownBanner(true) has been committed.
        return pref.getBoolean("banner", false);
    }

    public int getActiveTrack() {
        // Read as an int, so the stored value must have been written with putInt.
        return pref.getInt("activeTrack", 0);
    }

    public String getAirlineName() {
        return pref.getString("airline_name", "");
    }

    public String getCity2MyFlight() {
        return pref.getString("session_city2_myflight", "");
    }

    public String getImageAirport() {
        return pref.getString("session_image_airport", "");
    }

    public String getFlightRadarNumber() {
        return pref.getString("flight_radar_session", "");
    }

    public String getGroupId() {
        // Keys are case-sensitive; "GROUPID" differs from "groupid".
        return pref.getString("GROUPID", "");
    }

    public String getTaxiCategory() {
        return pref.getString("taxi_category", "");
    }

    public String getSelectedAirportName() {
        return pref.getString("selected_airport_name", "");
    }

    public String getSelectedAirportCode() {
        return pref.getString("selected_airport_code", "");
    }

    public String getPoolID() {
        return pref.getString("pool_id", "");
    }

    public String getQUEUE_NUMBER() {
        return pref.getString("queue_number", "");
    }

    public String getQUEUE_TOTAL() {
        return pref.getString("queue_total", "");
    }

    public String getPOOL_NAME() {
        return pref.getString("pool_name", "");
    }

    public String getZONE_NAME() {
        return pref.getString("zone_name", "");
    }

    public String getTransportID() {
        return pref.getString("transport_id", "");
    }

    public String getCurrentLanguage() {
        // Falls back to "en" when no language has been saved or after logOut.
        return pref.getString("language session", "en");
    }

    public String getIdFlight() {
        return pref.getString("flight_id", "");
    }

    public String getcityMyFlight() {
        return pref.getString("city_my_flight", "");
    }

    public String getterminalMyFlight() {
        return pref.getString("terminal_my_flight", "");
    }

    public String gettimeMyFlight() {
        return pref.getString("time_my_flight", "");
    }

    public String gettypeMyFlight() {
        return pref.getString("type_my_flight", "");
    }

    public String getflightNumberMyFlight() {
        return pref.getString("flight_number_my_flight", "");
    }

    public boolean getLoginStatus() {
        // True only after setSessionLogin, false again once logOut runs.
        return pref.getBoolean("session_login", false);
    }

    public String getidProfile() {
        return pref.getString(Constant.idProfile, "");
    }

    public String getemail() {
        return pref.getString(Constant.email, "");
    }

    public String getpassword() {
        // Returns "" once saveDataLogin or saveGapuraData has run, since both remove this key.
        return pref.getString(Constant.password, "");
    }

    public String getnama() {
        return pref.getString(Constant.nama, "");
    }

    public String getnohp() {
        return pref.getString(Constant.nohp, "");
    }

    public String gettentangSaya() {
        return pref.getString(Constant.tentangSaya, "");
    }

    public String gettempatLahir() {
        return pref.getString(Constant.tempatLahir, "");
    }

    public String gettanggalLahir() {
        return pref.getString(Constant.tanggalLahir, "");
    }

    public String getavatar() {
        return pref.getString(Constant.avatar, "");
    }

    public String getkelurahan() {
        return pref.getString(Constant.kelurahan, "");
    }

    public String getkecamatan() {
        return pref.getString(Constant.kecamatan, "");
    }

    public String getkota() {
        return pref.getString(Constant.kota, "");
    }

    public String gettanggalJoin() {
        return pref.getString(Constant.tanggalJoin, "");
    }

    public String getstate() {
        return pref.getString(Constant.state, "");
    }

    public String getfollowers() {
        return pref.getString(Constant.followers, "");
    }

    public String getfollowing() {
        return pref.getString(Constant.following, "");
    }

    public String getlastOnline() {
        return pref.getString(Constant.lastOnline, "");
    }

    public String getlastUpdate() {
        return pref.getString(Constant.lastUpdate, "");
    }

    public String getgcmReg() {
        return pref.getString(Constant.gcmReg, "");
    }

    public String gettenantId() {
        return pref.getString(Constant.tenantId, "");
    }

    public String getlon() {
        // lon and lat are stored as strings, so callers parse them to numbers themselves.
        return pref.getString(Constant.lon, "");
    }

    public String getlat() {
        return pref.getString(Constant.lat, "");
    }

    public String getPhoto() {
        return pref.getString("photo", "");
    }

    public boolean getLDAP() {
        return pref.getBoolean("ldap", false);
    }

    public boolean getGAPURA() {
        return pref.getBoolean("gapura", false);
    }

    public String getGroundHandlerCode() {
        return pref.getString(Constant.groundHandlerCode, "");
    }

    public String getUserIdLdap() {
        // Reads the same key as getidProfile, so both return the same value.
        return pref.getString(Constant.idProfile, "");
    }

    public String getUserIdGapura() {
        // Written by saveGapuraData; "" before that or after logOut.
        return pref.getString(Constant.userid_gapura, "");
    }

    public String getEmailGapura() {
        // Unlike getemail, this key is written only by saveGapuraData and is not replaced by
        // saveSosmedData.
        return pref.getString(Constant.email_gapura, "");
    }
}
