package com.obvotec.agylia.agylia.download;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\u0018\0 \t2\u00020\u0001:\u0001\tB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0006J\u0016\u0010\b\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0006\u00a8\u0006\n", d2 = {"Lcom/obvotec/agylia/agylia/util/Logger;",
        "", "()V", "createFlurryLog", "", "tag", "", "message", "printLog", "Companion", "app_release"}, mv = {1, 6, 0}, xi = 48)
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

    @Metadata(d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/obvotec/agylia/agylia/util/Logger$Companion;",
            "", "()V", "instance", "Lcom/obvotec/agylia/agylia/util/Logger;", "getInstance",
            "()Lcom/obvotec/agylia/agylia/util/Logger;", "app_release"}, mv = {1, 6, 0}, xi = 48)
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
