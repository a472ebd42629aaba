// Stand-in for Crashlytics Answers' CustomEvent (not the real library).
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
        super(eventName);
    }
}
