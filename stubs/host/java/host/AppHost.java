// Stands in for the device and its launcher: the host that runs the app under Robolectric for the
// start command and the tests. As a JUnit rule it starts the server stand-in for each test (so each
// test begins with fresh server state) at the app's CONSUL_URL, makes Retrofit deliver callbacks on
// the main looper as on a device, and installs the device stand-ins. launch() starts the manifest's
// launcher activity; runUntil() runs the main looper while background threads work, starts the
// activities the app starts, and prints each screen that shows (activity, visible fragments, texts)
// and, in native graphics mode, saves it as target/screens/<test>-NN-<activity>.png.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import com.obvotec.agylia.agylia.StringIds;
import com.squareup.picasso.Picasso;
import device.AndroidKeyStoreProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

public final class AppHost implements TestRule {
    private static final int STEP_MILLIS = 10;

    /** The server stand-in of the running test. */
    public StandInServer server;
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private String testName;
    private String shown = "";
    private long shownAt;
    private int screens;

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                testName = description.getMethodName();
                Application app = RuntimeEnvironment.getApplication();
                server = new StandInServer(URI.create(app.getString(StringIds.CONSUL_URL)));
                ConsulEndpoints.register(server);
                PapiEndpoints.register(server);
                UserEndpoints.register(server);
                VimeoEndpoints.register(server);
                ContentEndpoints.register(server);
                try {
                    deliverRetrofitCallbacksOnMainLooper();
                    // Device stand-ins: this is the one place that installs them, before the app runs.
                    // The keystore that RealmDB's key store needs.
                    AndroidKeyStoreProvider.install();
                    // The network state broadcast, which the system keeps sticky.
                    app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    // A new process: the view-model factory that AndroidX keeps statically holds the
                    // application it was first made for, in this JVM an earlier test's.
                    Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
                    factory.setAccessible(true);
                    factory.set(null, null);
                    // Likewise the file provider's paths (an earlier test's data folder) and Picasso's
                    // instance (an earlier test's application).
                    Field paths = FileProvider.class.getDeclaredField("sCache");
                    paths.setAccessible(true);
                    ((Map<?, ?>) paths.get(null)).clear();
                    Field picasso = Picasso.class.getDeclaredField("singleton");
                    picasso.setAccessible(true);
                    picasso.set(null, null);
                    // The manifest's content providers, which a device creates with the app (Robolectric does not).
                    for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                        // Here the providers are created after the application already exists,
                        // whereas on a device they are created before Application.onCreate runs.
                        Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
                    }
                    test.evaluate();
                } finally {
                    server.close();
                }
            }
        };
    }

    // Retrofit fixes its platform once per class loader from java.vm.name: on "Dalvik" (Android)
    // it runs callbacks on the main looper, elsewhere on OkHttp's threads. OkHttp reads the same
    // property and on "Dalvik" would take its Android platform, driving the sandbox's Conscrypt
    // through the device's hooks: it is fixed first, under the JVM's own name (ConscryptPlatform).
    private static void deliverRetrofitCallbacksOnMainLooper() throws Exception {
        ClassLoader loader = AppHost.class.getClassLoader();
        Class.forName("okhttp3.internal.platform.Platform", true, loader);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, loader);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Class<?> platform = Class.forName("retrofit2.Platform", false, loader);
        Method get = platform.getDeclaredMethod("get");
        Method executor = platform.getDeclaredMethod("defaultCallbackExecutor");
        get.setAccessible(true);
        executor.setAccessible(true);
        if (executor.invoke(get.invoke(null)) == null) {
            throw new IllegalStateException("Retrofit was used in this Robolectric sandbox before the host started");
        }
    }

    /** Starts the activity that the manifest names as launcher, as the device's launcher does. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        start(launcher);
        show();
        return current();
    }

    /** The activity on top, or null. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /** Milliseconds of app time since the screen last changed. */
    public long quietMillis() {
        return SystemClock.uptimeMillis() - shownAt;
    }

    /**
     * Runs the main looper, its clock kept in step with real time, while background threads work;
     * starts the activities that the app starts and shows each new screen, until done holds (true)
     * or about seconds have passed (false).
     */
    public boolean runUntil(BooleanSupplier done, int seconds) throws Exception {
        for (long waited = 0; ; waited += STEP_MILLIS) {
            // On a device the main looper runs whenever work arrives; here, messages posted by
            // background threads wait for the next 10 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MILLIS, TimeUnit.MILLISECONDS);
            follow();
            show();
            if (done.getAsBoolean()) {
                return true;
            }
            if (waited >= seconds * 1000L) {
                return false;
            }
            Thread.sleep(STEP_MILLIS);
        }
    }

    // As Android does: a started activity comes on top of the one that started it; a finished one
    // goes, and the one below it comes back.
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(next);
        }
        // Android pauses the finishing activity, brings the one below back to resumed, and only
        // then stops and destroys the first; here the first is destroyed before the one below
        // restarts.
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty()) {
                activities.peek().restart().resume().visible();
            }
        }
    }

    private void start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        // A device would start another app's activity for such an intent; here the intent is only
        // printed, and the current activity stays on top.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(outside the app, not started) " + intent);
            return;
        }
        ActivityController<? extends Activity> previous = activities.peek();
        if (previous != null) {
            previous.pause();
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        // Every intent pushes a new activity here: the intent's flags and the manifest's launch
        // modes are not applied, although Android honours them (clear top, single top).
        activities.push(Robolectric.buildActivity(type, intent).setup());
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
                activities.remove(previous);
            }
        }
    }

    private void show() throws Exception {
        Activity activity = current();
        if (activity == null) {
            return;
        }
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            fragments(((FragmentActivity) activity).getSupportFragmentManager(), screen);
        }
        View root = activity.getWindow().getDecorView();
        texts(root, screen);
        if (screen.toString().equals(shown)) {
            return;
        }
        shown = screen.toString();
        shownAt = SystemClock.uptimeMillis();
        screens++;
        System.out.println("== screen " + screens + ": " + shown);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens", String.format("%s-%02d-%s.png", testName, screens, activity.getClass().getSimpleName()));
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
        }
    }

    private static void fragments(FragmentManager manager, StringBuilder screen) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                screen.append(" / ").append(fragment.getClass().getSimpleName());
                fragments(fragment.getChildFragmentManager(), screen);
            }
        }
    }

    private static void texts(View view, StringBuilder screen) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("\n   \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            ProgressBar bar = (ProgressBar) view;
            screen.append("\n   [progress ").append(bar.getProgress()).append('/').append(bar.getMax()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
