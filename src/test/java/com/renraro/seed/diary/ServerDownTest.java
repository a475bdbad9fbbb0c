/*
 * Drives the login screen with no server reachable and expects only the network-failure toast,
 * with no next activity started.
 */
package com.renraro.seed.diary;

import static com.renraro.seed.diary.Screens.*;
import static org.junit.Assert.assertNull;

import com.renraro.seed.diary.ui.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A network failure: the pom runs this class alone with diary.host on a port where nothing listens. */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {

    @After
    public void tearDown() {
        after();
    }

    @Test
    public void loginShowsTheNetworkFailureText() {
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "nobody", "pass123");
        waitForToast("网络连接失败，请检查网络设置");
        // A null from peekStarted means the failed login started no activity, so LoginActivity
        // stays in front.
        assertNull(peekStarted());
    }
}
