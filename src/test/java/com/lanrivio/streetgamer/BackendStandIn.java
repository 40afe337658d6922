package com.lanrivio.streetgamer;

import android.content.Context;

import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

    /** A change to the seed's state. */
    public interface SeedChange {
        void apply(JSONObject seed) throws JSONException;
    }

    /** The stand-in with the seed's state as change leaves it (written to target/seed-name.json). */
    public static BackendStandIn start(String name, SeedChange change) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        change.apply(seed);
        Path seedFile = Paths.get("target/seed-" + name + ".json");
        Files.write(seedFile, seed.toString().getBytes(StandardCharsets.UTF_8));
        return start(seedFile.toString());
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

    /**
     * Posts form (application/x-www-form-urlencoded) to path, as another client of the service
     * would (a web page, another device), and returns the answer's envelope.
     */
    public JSONObject call(String path, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
