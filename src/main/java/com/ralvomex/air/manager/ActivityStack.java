package com.ralvomex.air.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens, kept by BaseActivity.
 */
public class ActivityStack {

    private static ActivityStack _stack;
    private final Stack<Activity> activities = new Stack<>();

    public static synchronized ActivityStack getInstance() {
        if (_stack == null) {
            _stack = new ActivityStack();
        }
        return _stack;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The screen opened last, or null when none is open.
     */
    public Activity getLastActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }
}
