/*
 * Lets any test call ensureStarted before it uses DiaryServer. The port comes from diary.host, and
 * a BindException on that port is taken to mean the server already runs.
 */
package com.renraro.seed.diary;

import com.renraro.seed.stub.DiaryServer;

import java.io.IOException;
import java.net.BindException;

/** Starts the server stand-in of stubs/ once per test run, on the port that diary.host names. */
public final class StubServer {
    private StubServer() {}

    public static void ensureStarted() throws IOException {
        String host = System.getProperty("diary.host");
        try {
            // "host:8088" gives port 8088. An unset diary.host throws NullPointerException.
            DiaryServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        } catch (BindException alreadyRunning) {
            // another sandbox of this run started it
        }
    }
}
