package com.mivilia.e_tech.core.domain;

/**
 * A house's prices for on-site service, in the house's currency.
 */
public class ServicePrices {
    float onsiteService;
    float maintenance;
    String currency;
}
