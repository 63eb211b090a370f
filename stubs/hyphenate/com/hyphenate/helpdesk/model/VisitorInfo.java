// Stand-in for the Hyphenate customer-service (helpdesk) SDK, which is not served here: who the
// visitor is (name, nick name, description), sent along with a message to the agents.
package com.hyphenate.helpdesk.model;

public class VisitorInfo {

    private String name;
    private String nickName;
    private String description;

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo description(String description) {
        this.description = description;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDescription() {
        return description;
    }
}
