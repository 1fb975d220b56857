package h.a.b.i.thread;

/**
 * 返回的结果的回调接口，用于配合{@link ThreadManager#postTaskAndReply(ThreadManager.ThreadType, java.util.concurrent.Callable, ResultCallback)}
 * 使用
 */
@FunctionalInterface
public interface ResultCallback<V> {
    /**
     * 异步方法在原线程返回的回调接口
     */
    void onResult(V v) throws Exception;
}
