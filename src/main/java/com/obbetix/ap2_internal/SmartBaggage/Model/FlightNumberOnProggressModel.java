package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * One flight of the on-progress tab (type 1) from the onprogressblock answer: the same fields as FlightNumberModel.
 */
public class FlightNumberOnProggressModel extends FlightNumberModel {
}
