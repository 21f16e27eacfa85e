package com.mivilia.e_tech.core.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Temporary (STS) credentials for Aliyun OSS. expiration is an ISO 8601 UTC time.
 */
public class OssToken {
    private static final long REFRESH_MARGIN_MS = 5 * 60 * 1000;

    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    String expiration;
    String region;
    String bucket;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getRegion() {
        return region;
    }

    /**
     * May be null; the default bucket is used then.
     */
    public String getBucket() {
        return bucket;
    }

    /**
     * True when the token has expired or expires within five minutes, or its expiry is unknown.
     */
    public boolean shouldUpdate() {
        Date expiry = parseExpiration();
        return expiry == null || expiry.getTime() - System.currentTimeMillis() < REFRESH_MARGIN_MS;
    }

    private Date parseExpiration() {
        if (expiration == null) return null;
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String pattern : patterns) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return sdf.parse(expiration);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
