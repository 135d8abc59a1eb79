/*
 * Stand-in for the app's Fireballs server: a small HTTP server on the JDK's HttpServer that serves
 * the JSON, HTML and image files of a data folder and keeps the sightings posted to it in memory.
 */
package com.tw.soltemex.backend;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Under the base path of the url given to {@link #start}: {@code GET /sightings} answers
 * {"sightings":[all stored]}; {@code POST /sightings} stores each posted sighting as "Submitted"
 * (replacing one with the same client_uid) and answers {"sightings":[those stored]};
 * {@code GET /showers}, {@code /announcements}, {@code /pictures} answer the folder's .json files;
 * {@code GET /../mobile/collaborators} answers collaborators.html; other paths answer the folder's
 * file at that path, or 404.
 */
public class FireballsBackend {
    private final File mDataFolder;
    private final ObjectMapper mMapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> mSightings = new LinkedHashMap<String, Map<String, Object>>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mBasePath;
    private String mCollaboratorsPath;

    public FireballsBackend(File dataFolder) {
        mDataFolder = dataFolder;
        File initial = new File(dataFolder, "sightings.json");
        if (initial.exists()) {
            try {
                store(readSightings(Files.readAllBytes(initial.toPath())), false);
            } catch (IOException e) {
                throw new IllegalArgumentException("Unreadable " + initial, e);
            }
        }
    }

    /** Serves under the path of backendUrl on localhost at its port. */
    public void start(String backendUrl) throws IOException {
        URI base = URI.create(backendUrl);
        mBasePath = base.getPath().replaceAll("/+$", "");
        mCollaboratorsPath = URI.create(backendUrl + "/../mobile/collaborators").normalize().getPath();
        mServer = HttpServer.create(new InetSocketAddress("localhost", base.getPort()), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /** The stored sightings with their snake_case keys, in the order first stored. */
    public synchronized List<Map<String, Object>> sightings() {
        return new ArrayList<Map<String, Object>>(mSightings.values());
    }

    private synchronized List<Map<String, Object>> store(List<Map<String, Object>> sightings, boolean submitted) {
        List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sighting : sightings) {
            if (submitted) {
                sighting.put("status", "Submitted");
            }
            mSightings.put(String.valueOf(sighting.get("client_uid")), sighting);
            stored.add(sighting);
        }
        return stored;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().normalize().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals(mBasePath + "/sightings")) {
                List<Map<String, Object>> answer;
                if (method.equals("POST")) {
                    answer = store(readSightings(exchange.getRequestBody().readAllBytes()), true);
                } else {
                    answer = sightings();
                }
                send(exchange, 200, "application/json",
                        mMapper.writeValueAsBytes(Collections.singletonMap("sightings", answer)));
            } else if (path.equals(mCollaboratorsPath)) {
                sendFile(exchange, new File(mDataFolder, "collaborators.html"));
            } else if (path.startsWith(mBasePath + "/")) {
                File file = new File(mDataFolder, path.substring(mBasePath.length() + 1));
                if (!file.isFile()) {
                    file = new File(file.getPath() + ".json");
                }
                sendFile(exchange, file);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads the list of a {"sightings":[...]} body, as sightings.json and a POST hold it. */
    private List<Map<String, Object>> readSightings(byte[] json) throws IOException {
        return mMapper.readValue(json, new TypeReference<Map<String, List<Map<String, Object>>>>() {}).get("sightings");
    }
}
