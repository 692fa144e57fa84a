package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * One flight of the ETA tab (type 5) from the onprogressblock answer: the same fields as FlightNumberModel.
 */
public class FlightNumberListEtaModel extends FlightNumberModel {
}
