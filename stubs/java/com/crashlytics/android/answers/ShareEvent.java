/*
 * Stand-in for the Answers share event (see AnswersEvent).
 */
package com.crashlytics.android.answers;

/**
 * Share attributes here are only logged by Answers, never sent.
 */
public class ShareEvent extends AnswersEvent<ShareEvent> {

    public ShareEvent putMethod(String method) {
        return put("method", method);
    }

    public ShareEvent putContentName(String name) {
        return put("contentName", name);
    }

    public ShareEvent putContentType(String type) {
        return put("contentType", type);
    }

    public ShareEvent putContentId(String id) {
        return put("contentId", id);
    }
}
