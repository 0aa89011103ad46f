/*
 * Runs the app's tests under Robolectric and makes sure the StandIns servers are up first, once
 * for the whole JVM.
 */
package com.example.myapplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandIns;

/**
 * Robolectric runner that first starts the stand-in servers of stubs/ (once per JVM, on fresh data under
 * target/stubs-data) and keeps them outside Robolectric's instrumented sandbox, so they run as plain Java.
 */
public class AppRunner extends RobolectricTestRunner {
    /**
     * Guarded by the class lock in startServers. It stays false if start-up throws, so the next
     * runner tries again.
     */
    private static boolean started;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServers();
    }

    static synchronized void startServers() {
        if (started) return;
        Path data = Paths.get("target", "stubs-data");
        try {
            // Deletes the whole data tree, deepest paths first thanks to the reverse ordering, so
            // each directory is empty by the time it is removed.
            if (Files.exists(data)) {
                try (Stream<Path> files = Files.walk(data)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
            StandIns.startAll(data);
        } catch (Exception e) {
            // Wraps any start-up failure as unchecked, which fails the runner's construction.
            throw new IllegalStateException(e);
        }
        started = true;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Leaving standin classes out of the sandbox loads them once, so tests and servers share
        // the same static state, such as recorded mails.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.")
                .build();
    }
}
