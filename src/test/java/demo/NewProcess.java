package demo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test class in a Robolectric sandbox of its own, as the app in a process of its own: the SDK
 * and JSBridge keep their state in statics and the SDK initialises once per process, so tests that
 * start MainActivity neither see nor leave SDK state in the sandbox other test classes share.
 */
public class NewProcess extends RobolectricTestRunner {
    public NewProcess(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    protected String processName(FrameworkMethod method) {
        return method.getDeclaringClass().getName();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A class name unique to the process makes the configuration, and so the sandbox, its own.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("new.process." + processName(method)).build();
    }

    /** A process per test method: each test is a cold start. */
    public static class PerTest extends NewProcess {
        public PerTest(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected String processName(FrameworkMethod method) {
            return super.processName(method) + "." + method.getName();
        }
    }
}
