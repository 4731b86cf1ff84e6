package com.sohu.sohuacademy.util;

/**
 * Static helpers that create a thread at normal or minimum priority, start it, and return it.
 */
public final class ThreadTools {

    public static Thread startNormalThread(final Runnable runnable) {
        Thread newThread = new Thread(runnable);
        newThread.setPriority(Thread.NORM_PRIORITY);
        newThread.start();
        return newThread;
    }

    public static Thread startMinThread(final Runnable runnable) {
        Thread newThread = new Thread(runnable);
        newThread.setPriority(Thread.MIN_PRIORITY);
        newThread.start();
        return newThread;
    }

}
