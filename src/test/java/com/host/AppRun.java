package com.host;

import com.ui.LockActivity;
import com.ui.MainActivity;
import com.ui.view.LockScreenBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a user does, in Robolectric: the launcher activity, then the screen off and
 * on. Writes a screenshot of each screen under target/screens and prints what it started.
 * Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        System.out.println("started " + main.getClass().getName() + " in " + host.app.getClass().getName());
        System.out.println("screenshot " + AppHost.screenshot(main, new File("target/screens/main.png")));

        LockActivity lock = host.screenOffAndOn();
        if (lock == null) {
            System.out.println("the lock screen did not start");
            return;
        }
        System.out.println("started " + lock.getClass().getName() + " with lock style "
                + LockScreenBase.getInstance(lock).getFrameBase().getClass().getSimpleName());
        System.out.println("screenshot " + AppHost.screenshot(lock, new File("target/screens/lock.png")));
    }
}
