package com.zero.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that they can all be closed at once (exit, logout). The base screens
 * add themselves on create and leave on destroy.
 */
public class ActivityManager {
    /**
     * Created on first use; the synchronized getter keeps two threads from each making an
     * instance.
     */
    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /** An activity already kept is not added twice. */
    public void addActivity(Activity activity) {
        // Keeps each activity at most once, so one removeActivity call takes it out fully.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept screen.
     *
     * @param isExit true when the user leaves the program, false on logout; both close all screens
     */
    public void closeAllActivity(boolean isExit) {
        // Walks a copy, so a removeActivity reached while finishing cannot change the list being
        // walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
