/*
 * Starts the Python cloud server script as a child process on a free local port, then gives tests
 * its base URL and a client configuration that points at it. The constructor blocks until the
 * script's first output line says it is listening, so url can be used right away. Only stop ends
 * the process.
 */
package com.evbetro.service;

import com.evbetro.common.LogLevelEnum;
import com.evbetro.model.vo.UserConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: runs stubs/cloud_server.py on a free port and points the SDK at it.
 */
class CloudStub {

    final Process process;

    final String url;

    CloudStub(String dataFile, String packagesDir) throws IOException {
        int port;
        // Binding port 0 lets the system pick a free port. The probe is closed when the try ends,
        // so the script can bind that same port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // The packages argument is passed only when a packages folder is given.
        ProcessBuilder pb = packagesDir == null
                ? new ProcessBuilder("python3", "stubs/cloud_server.py", "--port", "" + port, "--data", dataFile)
                : new ProcessBuilder("python3", "stubs/cloud_server.py", "--port", "" + port, "--data", dataFile, "--packages", packagesDir);
        // Error output is merged into standard output, so a start-up error message becomes the
        // line read below.
        process = pb.redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Only one line is read. A null line means the process closed its output before printing
        // anything.
        String line = out.readLine();
        if (line == null || !line.contains("listening")) {
            throw new IOException("cloud stand-in did not start: " + line);
        }
        url = "http://127.0.0.1:" + port;
    }

    /** The office program's configuration: this stand-in, and the install folder given. */
    UserConfig config(File installPath, File distFolder) {
        return new UserConfig(url, "127.0.0.1", 0, installPath.getPath(), LogLevelEnum.WARNING, 5,
                installPath.getPath(), distFolder.getPath(), "3.0");
    }

    void stop() {
        process.destroy();
    }
}
