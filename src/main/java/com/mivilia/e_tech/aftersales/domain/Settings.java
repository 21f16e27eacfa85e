/*
 * Wraps live chat settings: a uuid string, a numeric timestamp and a sign string, each read
 * through a getter of the non-static LiveChat class.
 */
package com.mivilia.e_tech.aftersales.domain;

public class Settings {
    LiveChat liveChat;

    public LiveChat getLiveChat() {
        return liveChat;
    }

    public class LiveChat {
        String uuid;
        long timestamp;
        String sign;

        public String getUuid() {
            return uuid;
        }
        public long getTimestamp() {
            return timestamp;
        }
        public String getSign() {
            return sign;
        }
    }
}
