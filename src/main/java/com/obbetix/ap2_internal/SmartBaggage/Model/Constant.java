/*
 * Holds only String constants, each one equal to its own name, for use as preference keys; nothing
 * here computes or checks them.
 */
package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * The preference keys SessionManager writes and reads.
 */
public class Constant {
    /**
     * The string value is what gets stored, not the constant's name. Renaming a constant keeps the
     * same key, but changing a value leaves data already saved under the old key unreachable.
     */
    public static final String idProfile = "idProfile";
    public static final String email = "email";
    public static final String password = "password";
    public static final String nama = "nama";
    public static final String nohp = "nohp";
    public static final String tentangSaya = "tentangSaya";
    public static final String tempatLahir = "tempatLahir";
    public static final String tanggalLahir = "tanggalLahir";
    public static final String avatar = "avatar";
    public static final String kelurahan = "kelurahan";
    public static final String kecamatan = "kecamatan";
    public static final String kota = "kota";
    public static final String tanggalJoin = "tanggalJoin";
    public static final String state = "state";
    public static final String followers = "followers";
    public static final String following = "following";
    public static final String lastOnline = "lastOnline";
    public static final String lastUpdate = "lastUpdate";
    public static final String gcmReg = "gcmReg";
    public static final String tenantId = "tenantId";
    public static final String lat = "lat";
    public static final String lon = "lon";
    /**
     * These gapura keys and groundHandlerCode sit in the same key namespace as the profile keys
     * above, so no other key may reuse these strings.
     */
    public static final String userid_gapura = "userid_gapura";
    public static final String office_gapura = "office_gapura";
    public static final String tenant_id_gapura = "tenant_id_gapura";
    public static final String email_gapura = "email_gapura";
    public static final String groundHandlerCode = "groundHandlerCode";
}
