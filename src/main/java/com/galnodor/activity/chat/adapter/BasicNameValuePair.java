package com.galnodor.activity.chat.adapter;

/**
 * A name and a string value, e.g. one extra for MessageChatActivity.startActivity.
 */
public class BasicNameValuePair {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
