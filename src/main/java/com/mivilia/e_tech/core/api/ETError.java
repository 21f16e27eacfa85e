package com.mivilia.e_tech.core.api;

/**
 * The server's error reply, LoopBack style: {"error":{"code":"...","message":"..."}}.
 * The interceptors also build one for network failures and post it on the bus.
 */
public class ETError {

    private Error error;

    public ETError() {
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public static class Error {
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * The text a toast shows: the message, or the code when there is no message.
         */
        @Override
        public String toString() {
            if (message != null && !message.isEmpty()) return message;
            return code != null ? code : "";
        }
    }
}
