/*
 * Runs a Callable as a FutureTask. When it finishes with a value, the ResultCallback is posted to
 * the given Executor, so the result is handled on that executor's thread rather than on the
 * worker's.
 */
package h.a.b.i.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * 扩展{@link FutureTask}，封装一个 Callback，
 * 在执行完毕后通过原线程的 Executor 异步回调回去
 */
public class CallbackFutureTask<V> extends FutureTask<V> {
    public ResultCallback<V> callback = null;
    public Executor executor = null;

    /**
     * Both callback and executor are required; if either is null, NullPointerException is thrown
     * before the task can be queued.
     */
    public CallbackFutureTask(Callable<V> callable, ResultCallback<V> callback, Executor executor) {
        super(callable);
        if (callback != null && executor != null) {
            this.callback = callback;
            this.executor = executor;
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public void done() {
        try {
            // done runs after completion, so get returns at once; a callable that threw surfaces
            // here as ExecutionException and no callback is posted.
            V ret = get();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the posted runnable runs, so clearing callback after
                    // submission suppresses the reply.
                    final ResultCallback<V> resultCallback = CallbackFutureTask.this
                            .callback;
                    if (resultCallback != null) {
                        try {
                            resultCallback.onResult(ret);
                        } catch (Throwable e) {
                            deliverError(e);
                        }
                    }
                }
            });
        } catch (CancellationException e) {
            // Cancelled by the caller: there is no result to deliver.
        } catch (InterruptedException e) {
            setException(e);
        } catch (ExecutionException e) {
            setException(e);
        }
    }

    private void deliverError(Throwable error) {
        setException(error);
    }
}
