package com.obvotec.agylia.agylia.download;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Logger {
    public static final Companion Companion = new Companion(null);
    private static final Logger instance = new Logger();

    private Logger() {
    }

    // Kotlin callers call getInstance() on the class, as on the Kotlin class with its companion
    public static Logger getInstance() {
        return instance;
    }

    public final void createFlurryLog(String tag, String message) {
        if (FlurryAgent.isSessionActive()) {
            FlurryAgent.logEvent(message);
        }

        this.printLog(tag, message);
    }

    public final void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Logger getInstance() {
            return instance;
        }

        // the marker argument is ignored
        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
