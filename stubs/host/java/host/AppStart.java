// Stands in for tapping the app's icon on a device: the README's start command
// (mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false). It runs the app in
// Robolectric, its host here, from the manifest's launcher through the start chain until the app
// settles on HomeActivity, printing each screen that shows and saving it as a PNG under
// target/screens/. Its name keeps it out of the default test run.
package host;

import static org.junit.Assert.assertTrue;

import com.obvotec.agylia.agylia.HomeActivity.HomeActivity;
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
        host.launch();
        // Unlike a device, the run ends once HomeActivity has been on top with an unchanged screen
        // for 3000 ms of app time.
        assertTrue("the app did not settle on HomeActivity",
                host.runUntil(() -> host.current() instanceof HomeActivity && host.quietMillis() >= 3000, 60));
    }
}
