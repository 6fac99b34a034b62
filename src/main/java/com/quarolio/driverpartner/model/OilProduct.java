package com.quarolio.driverpartner.model;

/**
 * An oil card recharge product, the element type of the recharge service's product list. No key
 * of it is read yet.
 */
public class OilProduct {
}
