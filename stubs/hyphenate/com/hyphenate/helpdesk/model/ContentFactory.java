// Stand-in for the Hyphenate customer-service (helpdesk) SDK, which is not served here: makes the
// content objects that are attached to a message.
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public final class ContentFactory {

    private ContentFactory() {
    }

    /** A visitor info, filled from the given JSON (name, nickName, description) when there is one. */
    public static VisitorInfo createVisitorInfo(JSONObject source) {
        VisitorInfo info = new VisitorInfo();
        if (source != null) {
            info.name(source.optString("name", null))
                    .nickName(source.optString("nickName", null))
                    .description(source.optString("description", null));
        }
        return info;
    }
}
