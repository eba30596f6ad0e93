package com.cat.appfactory.network.async;

/***
 * This abstract task should be extended by a task whose execution should be
 * managed by the {@link TaskManager}. schedule API should be called to put the
 * task in the execution queue and the task be managed by {@link TaskManager}
 */
public abstract class QueueableTask<T> implements Runnable {

	/***
	 * Status of this task execution.
	 */
	private Status status = Status.CREATED;

	/***
	 * Returns the status of this task.
	 */
	public Status getStatus() {
		return status;
	}

	/***
	 * Invoked by the client to schedule the task execution.
	 */
	public void schedule() {
		// Status must be set before enqueue, because TaskManager starts only CREATED or SCHEDULED
		// tasks.
		status = Status.SCHEDULED;
		TaskManager.getTaskManager().enqueue(this);
	}

	/***
	 * helper method to execute in the context of TaskManager
	 */
	public void execute() {
		Thread t = new Thread(this);
		// Daemon, so a running task does not keep the process alive. The name shows the status at
		// start, normally INQUEUE.
		t.setDaemon(true);
		t.setName(this.toString());
		t.start();
	}

	@Override
	public void run() {
		status = Status.RUNNING;
		try {
			T t = process();
			onPostExecute(t);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed task ends too, so the next one in its queue can start.
			TaskManager.getTaskManager().onTaskCompletion(this);
		}
	}

	/***
	 * Delivers the result and tells the {@link TaskManager} that this task is
	 * done.
	 */
	protected final void onPostExecute(T result) {
		// onComplete runs on the worker thread. The next task in this queue can start only after
		// it returns.
		onComplete(result);
		TaskManager.getTaskManager().onTaskCompletion(this);
	}

	protected void setStatus(Status status) {
		this.status = status;
	}

	/***
	 * This method is called to execute the task.
	 */
	protected abstract T process();

	/***
	 * This method is called when the task execution completes successfully.
	 */
	protected abstract void onComplete(T t);

	@Override
	public String toString() {
		return "QueueableTask [status=" + status + "]";
	}

	public enum Status {
		CREATED, SCHEDULED, INQUEUE, RUNNING, FAILED, COMPLETED;
	}
}
