package com.zendavik.abook.mvp;

import android.app.Activity;

// Declared in Java so that Kotlin callers may use both `activityContext` and `getActivityContext()`
public interface ActivityContextView {
    Activity getActivityContext();
}
