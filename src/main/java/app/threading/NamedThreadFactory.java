/*
 * Builds threads from the JVM's default factory. Each runnable is wrapped in RunnableWrapper with
 * argument 1 before the thread is created, and the thread is then renamed.
 */
package app.threading;

import execution.RunnableWrapper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Runnable task = new RunnableWrapper(runnable, 1);
        Thread thread = this.defaultFactory.newThread(task);
        // No counter is appended, so every thread from one factory carries the same name.
        thread.setName(this.threadName);
        return thread;
    }
}
