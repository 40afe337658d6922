package com.lanrivio.streetgamer;

import android.content.Context;

import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs the backend stand-in (stubs/backend/server.js) on a free loopback port for a test, and
 * points the app at it through its test-server setting.
 */
public final class BackendStandIn implements AutoCloseable {

    private static final String LISTENING = "backend stand-in listening on ";

    private final Process process;
    public final String url;

    private BackendStandIn(Process process, String url) {
        this.process = process;
        this.url = url;
    }

    public static BackendStandIn start() throws IOException {
        return start("stubs/backend/seed.json");
    }

    /** The stand-in with its state loaded from seedFile. */
    public static BackendStandIn start(String seedFile) throws IOException {
        Process process = new ProcessBuilder("node", "stubs/backend/server.js", "--port", "0", "--seed", seedFile)
                .redirectError(new File("target/backend-stand-in.log"))
                .start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith(LISTENING)) {
            process.destroy();
            throw new IOException("backend stand-in did not start: " + line);
        }
        return new BackendStandIn(process, line.substring(LISTENING.length()).trim());
    }

    /** Sends the app's own-service requests to this server. */
    public void use(Context context) {
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", url);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
