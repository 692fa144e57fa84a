package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * One flight of the on-progress tab (type 1) from the onprogressblock answer. The adapter's search
 * filter reads jenis_penerbangan ("carrier flight_number") directly.
 */
public class FlightNumberOnProggressModel {
    public String jenis_penerbangan;
    private String insert_id, baggage_info_id, onblock_time, onblock_date, arrival_time, arrival_date,
            carrier, flight_number, terminal, start_baggage, first_baggage, last_baggage, finish, belt_number, total_baggage,
            extra_time, extra_time2, parking_stand, userid, code;

    public String getInsert_id() {
        return insert_id;
    }

    public void setInsert_id(String insert_id) {
        this.insert_id = insert_id;
    }

    public String getBaggage_info_id() {
        return baggage_info_id;
    }

    public void setBaggage_info_id(String baggage_info_id) {
        this.baggage_info_id = baggage_info_id;
    }

    public String getOnblock_time() {
        return onblock_time;
    }

    public void setOnblock_time(String onblock_time) {
        this.onblock_time = onblock_time;
    }

    public void setOnblock_date(String onblock_date) {
        this.onblock_date = onblock_date;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getFlight_number() {
        return flight_number;
    }

    public void setFlight_number(String flight_number) {
        this.flight_number = flight_number;
    }

    public void setJenis_penerbangan(String jenis_penerbangan) {
        this.jenis_penerbangan = jenis_penerbangan;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getStart_baggage() {
        return start_baggage;
    }

    public void setStart_baggage(String start_baggage) {
        this.start_baggage = start_baggage;
    }

    public String getFirst_baggage() {
        return first_baggage;
    }

    public void setFirst_baggage(String first_baggage) {
        this.first_baggage = first_baggage;
    }

    public String getLast_baggage() {
        return last_baggage;
    }

    public void setLast_baggage(String last_baggage) {
        this.last_baggage = last_baggage;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getBelt_number() {
        return belt_number;
    }

    public void setBelt_number(String belt_number) {
        this.belt_number = belt_number;
    }

    public String getTotal_baggage() {
        return total_baggage;
    }

    public void setTotal_baggage(String total_baggage) {
        this.total_baggage = total_baggage;
    }

    public String getExtra_time() {
        return extra_time;
    }

    public void setExtra_time(String extra_time) {
        this.extra_time = extra_time;
    }

    public String getExtra_time2() {
        return extra_time2;
    }

    public void setExtra_time2(String extra_time2) {
        this.extra_time2 = extra_time2;
    }

    public String getParking_stand() {
        return parking_stand;
    }

    public void setParking_stand(String parking_stand) {
        this.parking_stand = parking_stand;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
