package com.mivilia.e_tech;

/**
 * The build's settings, filled from the properties of pom.xml.
 */
public final class BuildConfig {
    /** whether this is a debug build (the HTTP log); a release build sets etech.debug to false */
    public static final boolean DEBUG = ${etech.debug};
    public static final Long ETECH_BRAND_ID = ${etech.brand.id}L;
    /** base URL of the account API (ETApi) */
    public static final String ACCOUNT_API_URL = "${etech.account.api}";
    /** base URL of the shop API (ASApi) */
    public static final String SHOP_API_URL = "${etech.shop.api}";
    /** base URL of the service web pages (return policy) */
    public static final String SERVICE_WEB_URL = "${etech.service.web}";

    private BuildConfig() {
    }
}
