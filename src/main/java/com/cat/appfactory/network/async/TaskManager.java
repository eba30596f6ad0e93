package com.cat.appfactory.network.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cat.appfactory.network.log.LogFacade;
import com.cat.appfactory.network.log.LogFacadeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Responsible to manage all AsyncTasks to limit the number of running threads
 * at any instance. No QueueableTask should start its execution on its own, this
 * should be done using TaskManager.
 */
public class TaskManager {
	private static final int HELP_FILE_DOWNLOAD_QUEUE_THRESOLD = 1;
	private static final int ANSWER_DOWNLOAD_QUEUE_THRESOLD = 1;
	private static final int FORM_DOWNLOAD_QUEUE_THRESOLD = 1;
	/**
	 * QueueThreshold for db queue.
	 */
	private static final int DB_QUEUE_THRESOLD = 1;
	/***
	 * QueueThreshold for http queue.
	 */
	private static final int HTTP_QUEUE_THRESOLD = 5;
	/***
	 * QueueThreshold for synch queue.
	 */
	private static final int SYNCH_QUEUE_THRESOLD = 1;
	/***
	 * Default queue size threshold.
	 */
	private static final int DEFAULT_QUEUE_THRESOLD = 10;
	/***
	 * Singleton instance of taskManager.
	 */
	private static final TaskManager taskManager = new TaskManager();
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(TaskManager.class);

	/***
	 * Handler on the main looper; each message starts the task it carries on
	 * its own thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			@SuppressWarnings("unchecked")
			QueueableTask<Object> task = (QueueableTask<Object>) message.obj;
			LOGGER.debug("Inside handled Message .... : {0}", task);
			// Runs on the main thread only to spawn the worker thread; the message what code is
			// not checked.
			task.execute();
			LOGGER.debug("Triggered task execution .... : {0} ", task);
		}
	};

	/***
	 * List of all queues per queue name.
	 */
	private Map<String, List<QueueableTask<?>>> taskQueues;
	/**
	 * Per-queue count of leading entries that may be started; keys match taskQueues.
	 */
	private Map<String, Integer> queueThresholds;

	/***
	 * Default private constructor.
	 */
	private TaskManager() {
		this.taskQueues = new HashMap<String, List<QueueableTask<?>>>();
		this.queueThresholds = new HashMap<String, Integer>();
		addQueue("GenericQueue", DEFAULT_QUEUE_THRESOLD);
		addQueue("HttpQueue", HTTP_QUEUE_THRESOLD);
		addQueue("InspectionSynchQueue", SYNCH_QUEUE_THRESOLD);
		addQueue("TxnQueue", DB_QUEUE_THRESOLD);

		addQueue("FormDownloadQueue",
				FORM_DOWNLOAD_QUEUE_THRESOLD);
		addQueue("AnswerDownloadQueue",
				ANSWER_DOWNLOAD_QUEUE_THRESOLD);
		addQueue("HelpFileDownloadQueue",
				HELP_FILE_DOWNLOAD_QUEUE_THRESOLD);

	}

	public void addQueue(String queueName, int threshold) {
		// An existing name is left as is, so adding it again cannot change its threshold.
		if (!taskQueues.containsKey(queueName)) {
			taskQueues.put(queueName, new ArrayList<QueueableTask<?>>());
			queueThresholds.put(queueName, threshold);
		}
	}

	/***
	 * Returns an instance of this {@link TaskManager}
	 */
	public static TaskManager getTaskManager() {
		return taskManager;
	}

	/***
	 * Schedules a task for execution.
	 */
	void enqueue(QueueableTask<?> task) {
		String queueName = getQueueName(task);
		LOGGER.debug("queueName : {0} ", queueName);
		// The name must have been registered with addQueue; an unknown name has no list here.
		List<QueueableTask<?>> queue = taskQueues.get(queueName);
		synchronized (queue) {
			queue.add(task);
		}
		processQueue(queueName, queue);
	}

	private String getQueueName(QueueableTask<?> task) {
		String queueName = "GenericQueue";
		// getClass reads the runtime subclass. QueueName is not @Inherited, so an annotation on a
		// superclass is not seen.
		QueueName queueNameAnnotation = task.getClass().getAnnotation(
				QueueName.class);
		if (queueNameAnnotation != null) {
			queueName = queueNameAnnotation.value();
		}
		return queueName;
	}

	/***
	 * Processes the queue to execute task is they haven't been already
	 * executed/running.
	 */
	private void processQueue(String queueName, List<QueueableTask<?>> queue) {
		int threshold = DEFAULT_QUEUE_THRESOLD;
		if (queueThresholds.containsKey(queueName)) {
			threshold = queueThresholds.get(queueName).intValue();
		}
		synchronized (queue) {
			// Only the first threshold entries are eligible. Completed tasks are removed, which
			// shifts later ones into range. Example: with threshold 5 and 7 queued, indices 4 down
			// to 0 are checked and 5 and 6 wait.
			int startIndex = Math.min(threshold, queue.size());
			LOGGER.debug("Inside process queue queueName... : {0} ", queueName);
			LOGGER.debug("Inside process queue threshold... : {0} ", threshold);

			LOGGER.debug("Inside process queue size ... : {0} ", queue.size());
			LOGGER.debug("Inside process startIndex ... : {0} ", startIndex);

			for (int i = startIndex - 1; i > -1; i--) {
				QueueableTask<?> task = queue.get(i);

				LOGGER.debug("Inside process index ... : {0} ", i);
				LOGGER.debug("Task status at index ... : {0} ", task);

				if (task != null
						&& (task.getStatus().equals(QueueableTask.Status.CREATED) || task
								.getStatus().equals(
										QueueableTask.Status.SCHEDULED))) {
					LOGGER.debug("Executing the task ... ");
					// Marked INQUEUE under the lock before posting, so a later pass skips it and
					// does not post it again.
					task.setStatus(QueueableTask.Status.INQUEUE);
					Message msg = handler.obtainMessage(1, task);
					msg.sendToTarget();
				}
			}
		}
	}

	/***
	 * Invoked when a task has completed its execution or failed. Removes the
	 * task from the queue.
	 */
	void onTaskCompletion(QueueableTask<?> task) {
		String queueName = getQueueName(task);
		LOGGER.debug("onTaskCompletion ... : {0} ", queueName);
		List<QueueableTask<?>> queue = taskQueues.get(queueName);
		synchronized (queue) {
			// Removal uses equals, which is identity unless a subclass overrides it. The following
			// processQueue fills the freed slot.
			queue.remove(task);
		}
		processQueue(queueName, queue);
	}
}
