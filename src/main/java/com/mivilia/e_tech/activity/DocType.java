package com.mivilia.e_tech.activity;

/**
 * The legal documents that TosActivity shows. Callers pass name() in TosActivity.EXTRA_DOC_TYPE
 * and TosActivity turns it back with valueOf.
 */
public enum DocType {
    TERMS_OF_SERVICE,
    PRIVACY_POLICY,
    PERSONAL_DATA_SHARED,
    PERSONAL_DATA_COLLECTED
}
