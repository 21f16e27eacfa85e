package com.mivilia.e_tech.core.domain;

/**
 * A house's camera settings: the cloud camera service's app key and whether cameras show.
 */
public class CameraConfig {
    String appKey;
    boolean enabled;
}
