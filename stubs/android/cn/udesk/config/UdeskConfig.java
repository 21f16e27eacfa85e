// Stand-in for the Udesk chat SDK (cn.udesk), written for this build:
// how a chat screen is opened: the customer's basic info (name, phone...) shown to the agent.
package cn.udesk.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UdeskConfig {

    /** keys of the customer's basic info */
    public static final String USER_NICKNAME = "Name";
    public static final String USER_CELLPHONE = "Phone";

    private final Map<String, String> defaultUserInfo;

    private UdeskConfig(Builder builder) {
        this.defaultUserInfo = Collections.unmodifiableMap(new LinkedHashMap<>(builder.defaultUserInfo));
    }

    public Map<String, String> getDefaultUserInfo() {
        return defaultUserInfo;
    }

    public static class Builder {

        private final Map<String, String> defaultUserInfo = new LinkedHashMap<>();

        public Builder setDefaultUserInfo(Map<String, String> info) {
            defaultUserInfo.clear();
            if (info != null) {
                defaultUserInfo.putAll(info);
            }
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
