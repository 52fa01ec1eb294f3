// Stands in for tapping the app's icon on a device: the README's start command
// (mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false). It runs the app in
// Robolectric, its host here, from the manifest's launcher until the app settles on a screen past
// the launcher (the home screen), printing each screen that shows and saving it as a PNG under
// target/screens/. Its name keeps it out of the default test run.
package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        Activity launcher = host.launch();
        assertTrue("the app did not settle on a screen past its launcher",
                host.runUntil(() -> host.current() != launcher && host.quietMillis() >= 3000, 60));
    }
}
