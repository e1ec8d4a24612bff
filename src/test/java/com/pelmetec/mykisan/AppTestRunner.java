/*
 * Starts FarmBackend when the runner is built, then loads each test's classes through
 * Robolectric's instrumenting loader, with the org.apache.http and farmbackend packages left to
 * the ordinary class loader.
 */
package com.pelmetec.mykisan;

import farmbackend.FarmBackend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric against the backend stand-in, which it starts once per JVM; tests
 * that stop and start it reach that same class. The app's http client is httpclient 4.5 from the
 * class path, not android-all's older copy.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runs for every test class built with this runner, before any of its tests.
        FarmBackend.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default configuration so Robolectric's usual instrumentation rules stay in
        // force; the two prefixes only exempt those packages, which then load unmodified from the
        // class path.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("farmbackend.")
                .build();
    }
}
