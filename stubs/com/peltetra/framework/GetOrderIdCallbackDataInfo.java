package com.peltetra.framework;

/** Stand-in for the RSDK framework core (not in the tree): the order id the order server issued. */
public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
