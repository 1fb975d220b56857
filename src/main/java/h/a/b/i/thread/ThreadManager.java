/*
 * Runs work on the main looper and four HandlerThreads, each wrapped in a LooperExecutor and
 * chosen by ThreadType. initialize2 must run first, since both post methods check initialized.
 * postTaskAndReply identifies the calling thread and wraps the work in a CallbackFutureTask so the
 * result returns there. Each LooperExecutor keeps at most one drain message pending for its queue.
 */
package h.a.b.i.thread;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import h.a.app.AppEnv;
import app.common.AppUtils;
import app.request.HostPicker;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

@Deprecated
public class ThreadManager {
	/**
	 * ID_COUNT is a count, not a thread: tasks posted with this type hit the default branch and
	 * are never queued.
	 */
	public enum ThreadType {
		UI,
		FILE,
		IO,
		DB,
		COMPUTATION,
		// The count of the thread types
		ID_COUNT
	}
	
	/**
	 * Set last inside initialize2; until then both post methods throw RuntimeException.
	 */
	public static boolean initialized = false;

	public static LooperExecutor uiHandler = null;
	public static LooperExecutor fileHandler = null;
	public static LooperExecutor ioHandler = null;
	public static LooperExecutor dbHandler = null;
	public static LooperExecutor computationHandler = null;
	
	public static HandlerThread fileThread = null;
	public static HandlerThread ioThread = null;
	public static HandlerThread dbThread = null;
	public static HandlerThread computationThread = null;
	
	/**
	 * 初始化各个线程<br>
	 * 必须在主线程中调用
	 * 
	 * @throws RuntimeException 
	 */
	public static void initialize2() throws RuntimeException {
		if (initialized) return;

		synchronized (ThreadManager.class) {
			// UI tasks go to the main looper, so initialization fails without one.
			if (Looper.getMainLooper() == null) {
				throw new RuntimeException("IMEThreadHandler should init on thread with looper!");
			}
			
			uiHandler = new LooperExecutor();
			
			fileThread = new HandlerThread("FileThread");
			// start must come first: getLooper waits for the started thread to prepare its looper.
			fileThread.start();
			fileHandler = new LooperExecutor(fileThread.getLooper());
			
			ioThread = new HandlerThread("IOThread");
			ioThread.start();
			ioHandler = new LooperExecutor(ioThread.getLooper());
			
			dbThread = new HandlerThread("DBThread");
			dbThread.start();
			dbHandler = new LooperExecutor(dbThread.getLooper());
			
			computationThread = new HandlerThread("ComputationThread");
			computationThread.start();
			computationHandler = new LooperExecutor(computationThread.getLooper());

			// Set before the host list loads, so a failure there, which is only printed, still
			// leaves the executors in use.
			initialized = true;

			try {
				// Reads one line from an app asset and hands it to HostPicker as its host list.
				HostPicker.setHosts(AppUtils.readAssetLine(AppEnv.INSTANCE.getContext2(), "sounds/ps.ogg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在指定的线程类型中执行此runnable
	 * 
	 * @param type 线程类型
	 * @param runnable 任务
	 * @throws RuntimeException 未初始化需要抛异常
	 */
	public static Future<?> postTask(ThreadType type, final Runnable runnable) throws RuntimeException {
		if (!initialized) {
			throw new RuntimeException("IMEThreadHandler need initialize() before calling postTask");
		}
		// The FutureTask lets callers cancel or wait; its get returns null once the runnable has
		// run.
		FutureTask<Object> task = new FutureTask<>(runnable, null);

		switch (type) {
		case UI:
			uiHandler.execute(task);
			break;
		case FILE:
			fileHandler.execute(task);
			break;
		case IO:
			ioHandler.execute(task);
			break;
		case DB:
			dbHandler.execute(task);
			break;
		case COMPUTATION:
			computationHandler.execute(task);
			break;
		default:
			break;
		}
		return task;
	}

	/**
	 * 在指定的线程类型中执行此任务，并在原线程中返回结果
	 *
	 * 调用线程必须是 UI、FILE、IO、DB、COMPUTATION 线程之一，否则抛异常
	 *
	 * @param type 线程类型
	 * @param callable 在@{code type}线程内执行的任务
	 * @param callback 在当前线程接收返回的结果
	 * @return 是一个Future的对象引用,可通过cancel方法来取消Task
	 * @throws RuntimeException 未初始化需要抛异常
	 */
	public static <T> Future<T> postTaskAndReply(ThreadType type, final Callable<T> callable, ResultCallback<T> callback) throws RuntimeException {
		if (!initialized) {
			throw new RuntimeException("IMEThreadHandler need initialize() before calling postTaskAndReply!");
		}

		Executor reminderExecutor;
		// The caller's thread picks the executor that will run the callback, so the reply comes
		// back where the request started; for example, a call from IOThread is answered through
		// ioHandler.
		long currentThreadId = Thread.currentThread().getId();
		// getQueueSize returns the thread id the UI executor recorded, which is the thread that
		// ran initialize2.
		if (currentThreadId == uiHandler.getQueueSize()) {
			reminderExecutor = uiHandler;
		} else if (currentThreadId == fileThread.getThreadId()) {
			reminderExecutor = fileHandler;
		} else if (currentThreadId == ioThread.getThreadId()) {
			reminderExecutor = ioHandler;
		} else if (currentThreadId == dbThread.getThreadId()) {
			reminderExecutor = dbHandler;
		} else if (currentThreadId == computationThread.getThreadId()) {
			reminderExecutor = computationHandler;
		} else {
			// Other threads have no looper executor to carry the reply.
			throw new RuntimeException("IMEThreadHandler::postTaskAndReply must called on named thread!");
		}

		CallbackFutureTask<T> future = new CallbackFutureTask<T>(callable, callback, reminderExecutor);

		switch (type) {
		case UI:
			uiHandler.execute(future);
			break;
		case FILE:
			fileHandler.execute(future);
			break;
		case IO:
			ioHandler.execute(future);
			break;
		case DB:
			dbHandler.execute(future);
			break;
		case COMPUTATION:
			computationHandler.execute(future);
			break;
		default:
			break;
		}
		return future;
	}

	/**
	 * 执行者
	 *
	 */
	public static class LooperExecutor extends Handler implements Executor {
	    public TaskQueue queue;
		/**
		 * True while a drain message is pending; volatile so the unlocked check in scheduleDrain
		 * sees the reset made on the looper thread.
		 */
		public volatile boolean scheduled;

		public long getQueueSize() {
			return queue.getThreadId();
		}
	
		/**
		 * Binds to the main looper but records the current thread's id, so the two match only when
		 * built on the main thread.
		 */
		public LooperExecutor() {
			super(Looper.getMainLooper());
			queue = new TaskQueue();
			scheduled = false;
			queue.setThreadId(Thread.currentThread().getId());
		}
	
		public LooperExecutor(Looper makeHandlerLooper) {
			super(makeHandlerLooper);
			queue = new TaskQueue();
			scheduled = false;
			queue.setThreadId(makeHandlerLooper.getThread().getId());
		}
	
		/**
		 * Call the internal Handler to execute a task.
		 */
		public final void scheduleDrain() {
			if (scheduled) {
				return;
			}
			
			// Rechecked under the lock so racing callers send one message; three execute calls
			// before the looper wakes still send only one message, with what 1.
			synchronized (this) {
				if (!scheduled) {
					scheduled = true;
					sendMessage(createMessage(1));
				}
			}
		}
	
		/**
		 * Chosen once at class load: API 22 (LOLLIPOP_MR1) and later call Message.setAsynchronous
		 * directly, and earlier versions use reflection. Asynchronous messages are not held back
		 * by looper sync barriers.
		 */
		public static class AsyncMessage {
			public static AsyncMessageSetter setter;
			static {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					// Native API is available, use it.
					setter = new NativeAsyncMessage();
				} else {
					// Use reflection to do the equivalent.
					setter = new ReflectiveAsyncMessage();
				}
			}
			
			public static void setAsynchronous(Message message, boolean col) {
				setter.setAsynchronous(message, col);
			}
			
			public interface AsyncMessageSetter {
				void setAsynchronous(Message message, boolean col);
			}

			public static class NativeAsyncMessage implements AsyncMessageSetter {
				@Override
				@SuppressLint("NewApi")
				public void setAsynchronous(final Message message, final boolean col) {
					message.setAsynchronous(col);
				}
			}

			/**
			 * If the lookup fails, the method stays null and every setAsynchronous call does
			 * nothing.
			 */
			public static class ReflectiveAsyncMessage implements AsyncMessageSetter {
			    public Method setAsynchronousMethod;

				public ReflectiveAsyncMessage() {
				    try {
				        Class<?> msgClass = Class.forName("android.os.Message");
				        setAsynchronousMethod = msgClass.getMethod("setAsynchronous",
				                boolean.class);
				    } catch (ClassNotFoundException e) {
				        Log.e("base.IMEThreadHandler", "Failed to find android.os.Message class",e);
				    } catch (NoSuchMethodException e) {
				        Log.e("base.IMEThreadHandler", "Failed to load Message.setAsynchronous method",e);
				    } catch (RuntimeException e) {
				        Log.e("base.IMEThreadHandler", "Exception while loading Message.setAsynchronous method",e);
				    }
				}
				
				@Override
				public void setAsynchronous(Message message, boolean col) {
				    if (setAsynchronousMethod == null) {
				    	return;
				    }
				    try {
				    	setAsynchronousMethod.invoke(message, col);
				    } catch (IllegalAccessException e) {
				    	// Any failure nulls the method; setter is one shared static instance, so
				    	// marking stops for every later message.
				    	Log.e("base.IMEThreadHandler", "Illegal access to async message creation, disabling.");
				        setAsynchronousMethod = null;
				    } catch (IllegalArgumentException e) {
				    	Log.e("base.IMEThreadHandler", "Illegal argument for async message creation, disabling.");
				        setAsynchronousMethod = null;
				    } catch (InvocationTargetException e) {
				    	Log.e("base.IMEThreadHandler", "Invocation exception during async message creation, disabling.");
				        setAsynchronousMethod = null;
				    } catch (RuntimeException e) {
				    	Log.e("base.IMEThreadHandler", "Runtime exception during async message creation, disabling.");
				        setAsynchronousMethod = null;
				    }
            	}
			}
		}

		public final Message createMessage(int eight) {
			Message message = Message.obtain();
			message.what = eight;
			AsyncMessage.setAsynchronous(message, true);
			
			return message;
		}

		@Override
		public void execute(final Runnable opta) throws RejectedExecutionException {
			// Queue before scheduling: a drain message sent first could run and clear scheduled
			// before the task arrived, leaving the task waiting until the next execute.
			queue.execute(opta);			
			scheduleDrain();
		}
	
		@Override
		public void handleMessage(Message msg) {
			final TaskQueue drainQueue = queue;
			if (drainQueue == null) {
				return;
			}
	
			// Cleared before draining, so a task executed during the drain schedules a new
			// message.
			scheduled = false;

			try {
				// A DrainException ends the drain quietly and an IOException is printed; the
				// looper keeps running either way.
				drainQueue.runPendingTasks(0);
			} catch (TaskQueue.DrainException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
}
