/*
 * Runs submitted tasks on a fixed set of Worker threads. submit appends to a shared queue. A
 * dispatcher thread started by the constructor polls that queue, waiting 200 ms when it is empty,
 * and hands the oldest task to the first worker whose pending flag is clear by calling setTask and
 * then trigger.
 */
package unnamed;

import java.util.Vector;

public class TaskPool {

	private int capacity = 20;
	private int threadCount = 5;
	private Vector<Worker> workers = new Vector<Worker>();
	private boolean started = false;
	private Vector<Task> queue = new Vector<Task>();
	private static int dispatchedCount = 0;
	private boolean stopped = false;
	private final int queueLimit = 100;

	public TaskPool(int capacity, int thread_count) {
		this.capacity = capacity;
		this.threadCount = thread_count;
		this.startWorkers();
		Thread assignThread = new Thread(new Runnable() {
			@Override
			public void run() {
				assignTasks();
				System.out.println("assignThread run");
			}
		});
		assignThread.start();
	}

	private void startWorkers() {
		started = true;

		for (int i = 0; i < this.threadCount; i++) {
			Worker worker = new Worker(String.valueOf(i));
			worker.start();
			this.workers.add(worker);
		}
	}

	protected void pause(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public synchronized Worker findIdleWorker() {

		for (int i = 0; i < this.workers.size(); i++) {
			Worker worker = this.workers.get(i);
			// pending stays true from trigger until the worker's run loop finishes processTask, so
			// a worker that already has work is skipped.
			if (!worker.pending) {
				return worker;
			}
		}
		return null;
	}

	public boolean submit(Task task) {
		// Rejects the task and returns false once 100 tasks are waiting.
		if (this.queue.size() < 100) {
			this.queue.add(task);
			return true;
		}
		return false;
	}

	public void assignTasks() {
		while (!stopped) {
			if (this.queue.size() == 0) {
				this.pause(200);
				continue;
			}
			Worker worker = this.findIdleWorker();
			if (worker != null) {
				Task task = this.takeTask();
				if (task != null) {
					worker.setTask(task);
					worker.trigger();
				}
			}
		}
	}

	private synchronized Task takeTask() {
		Task task = null;
		if (this.queue.size() > 0) {
			task = this.queue.remove(0);
			// The counter is static, so it totals the tasks taken by every pool in the process.
			TaskPool.dispatchedCount++;
		}
		return task;
	}
}
