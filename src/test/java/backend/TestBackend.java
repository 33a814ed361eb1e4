package backend;

import java.io.File;

/**
 * The one stub server of a test run, on a free port of 127.0.0.1, with the app pointed at it through the
 * cooperado.server setting. Robolectric leaves this package to the JVM's class loader, so the runner and the
 * tests share the instance.
 */
public final class TestBackend {

    private static StubServer server;

    private TestBackend() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0, new File("stubs/server/data.json"));
            System.setProperty("cooperado.server", server.baseUrl());
        }
        return server;
    }
}
