// Stand-in for Crashlytics Answers' event base (not the real library): an event name and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final String name;
    final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    public T putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return (T) this;
    }

    public T putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
