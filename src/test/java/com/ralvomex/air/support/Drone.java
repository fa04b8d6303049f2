/*
 * Launches drone.py with python3, passing the port and path of the rtsp.url system property. It
 * blocks reading the merged output until a line contains "ready". If the output ends first, start
 * throws IllegalStateException. close sends kill with the default signal to the PID and waits for
 * the process to exit.
 */
package com.ralvomex.air.support;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * Starts the drone stand-in (stubs/drone/drone.py) on the rtsp.url setting and stops it by its PID.
 */
public final class Drone implements AutoCloseable {
    private final Process process;

    private Drone(Process process) {
        this.process = process;
    }

    public static Drone start() throws Exception {
        URI uri = URI.create(System.getProperty("rtsp.url"));
        Process process = new ProcessBuilder("/usr/bin/python3", "stubs/drone/drone.py",
                String.valueOf(uri.getPort()), uri.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // There is no timeout: a process that keeps running without printing ready blocks the
        // caller.
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.contains("ready")) {
                return new Drone(process);
            }
        }
        throw new IllegalStateException("drone stand-in did not start");
    }

    @Override
    public void close() throws Exception {
        // The kill command ends the process by PID; waitFor then blocks until it has exited.
        new ProcessBuilder("kill", String.valueOf(process.pid())).start().waitFor();
        process.waitFor();
    }
}
