package com.quarolio.driverpartner.model;

/**
 * A city of a province, the element type of GetListOfCity's list. No key of it is read yet.
 */
public class City {
}
