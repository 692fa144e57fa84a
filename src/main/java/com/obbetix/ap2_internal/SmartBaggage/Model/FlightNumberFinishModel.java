package com.obbetix.ap2_internal.SmartBaggage.Model;

/**
 * One flight of the finished tab (type 2) from the onprogressblock answer: the same fields as FlightNumberModel.
 */
public class FlightNumberFinishModel extends FlightNumberModel {
}
