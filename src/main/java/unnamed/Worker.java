/*
 * A thread that polls its pending flag every 200 ms and, when the flag is set, runs its task's
 * produce and then consume and clears both the task and the flag. cancelled discards the task,
 * while paused leaves it in place even though pending is still cleared.
 */
package unnamed;

import android.widget.TextView;

public class Worker extends Thread {
	protected boolean pending = false;
	protected boolean cancelled = false;
	protected boolean paused = false;
	protected boolean stopped = false;
	protected Task task;

	public Worker(String name) {
		super(name);
	}

	public synchronized void setTask(Task song) {
		this.task = song;
	}

	private synchronized void clearTask() {
		this.task = null;
	}

	public synchronized void trigger() {
		this.pending = true;
	}

	@Override
	public void run() {
		while (true) {
			if (this.pending) {
				this.processTask();
				this.pending = false;
			} else {
				this.sleepMillis(200);
			}
			if (stopped)
				break;
		}
	}

	class ViewHolder {
		TextView textView;
	}

	protected void sleepMillis(int time) {
		try {
			sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private synchronized void processTask() {
		if (cancelled) {
			clearTask();
		} else if (!paused && task != null) {
			if (task.isReady()) {
				// A task that reports ready still waits 200 ms before produce is called.
				this.sleepMillis(1000 / 5);
			}
			Object object = task.produce();
			task.consume(object);
			this.clearTask();
		}
	}
}
