// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served): data pairs; "gcm.notification.title"/"body" pairs make the notification part.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Map<String, String> pairs;
    private Notification notification;

    private RemoteMessage(Map<String, String> pairs) {
        this.pairs = pairs;
    }

    /** The data payload, without the reserved gcm. keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            if (!e.getKey().startsWith("gcm.")) data.put(e.getKey(), e.getValue());
        }
        return data;
    }

    /** Null when the message carries no notification keys. */
    public Notification getNotification() {
        if (notification == null) {
            for (String key : pairs.keySet()) {
                if (key.startsWith(NOTIFICATION_PREFIX)) {
                    notification = new Notification(pairs.get(NOTIFICATION_PREFIX + "title"), pairs.get(NOTIFICATION_PREFIX + "body"));
                    break;
                }
            }
        }
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        /**
         * The to argument of the Builder constructor is dropped and never reaches the pairs, while
         * the library's builder stores it in the message.
         */
        private final Map<String, String> pairs = new HashMap<>();

        /** The receiver of an upstream message; a received message does not need it. */
        public Builder(String to) {
        }

        public Builder setData(Map<String, String> data) {
            pairs.clear();
            pairs.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            pairs.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(pairs));
        }
    }
}
