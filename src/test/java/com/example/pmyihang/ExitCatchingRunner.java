/*
 * Extends Robolectric's runner in two steps that work together. findInterceptors adds
 * ExitInterceptor to the default interceptors. createClassLoaderConfig adds CMainActivity to the
 * instrumented classes, so its System.exit calls are redirected to the interceptor. Either
 * interception path ends in an AppExit carrying the exit status, which a test catches with
 * assertThrows.
 */
package com.example.pmyihang;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric with CMainActivity instrumented and its System.exit throwing {@link AppExit}, so
 * that a test catches the process's end instead of losing its JVM.
 */
public class ExitCatchingRunner extends RobolectricTestRunner {
    public ExitCatchingRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * An unchecked exception, so it passes through callers without throws clauses. status holds
     * the argument System.exit received, e.g. 0 in the back-key and menu exit tests.
     */
    public static class AppExit extends RuntimeException {
        public final int status;

        public AppExit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public static class ExitInterceptor extends Interceptor {
        /**
         * The MethodRef names System.exit, the call whose sites are redirected here.
         */
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        /**
         * The static target that getMethodHandle looks up. Its int parameter and void result match
         * System.exit.
         */
        public static void exit(int status) {
            throw new AppExit(status);
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // handle unboxes the single int argument and throws just as exit does, so both
            // interception routes end in the same AppExit.
            return (theClass, value, params) -> {
                throw new AppExit((Integer) params[0]);
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // findStatic uses the type it is given, so it finds exit only for a (int)void type
            // like System.exit's.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Copying the default list keeps Robolectric's own interceptors; the exit interceptor is
        // only appended.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The builder starts from the default configuration and adds only CMainActivity, the class
        // whose System.exit calls the exit tests depend on.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass(CMainActivity.class.getName()).build();
    }
}
