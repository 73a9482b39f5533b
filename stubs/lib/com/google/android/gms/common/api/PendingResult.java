// Stand-in for Google Play services: a result computed off the main thread, awaited or delivered on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Future<R> future;
    private final Callable<R> onFailure;

    public PendingResult(Callable<R> work, Callable<R> onFailure) {
        this.future = EXECUTOR.submit(work);
        this.onFailure = onFailure;
    }

    public R await(long time, TimeUnit unit) {
        try {
            return future.get(time, unit);
        } catch (Exception e) {
            try {
                return onFailure.call();
            } catch (Exception inner) {
                throw new IllegalStateException(inner);
            }
        }
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Waits at most 60 seconds, then falls back to the failure result; Play services'
                // callback waits with no limit.
                final R result = await(60, TimeUnit.SECONDS);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
