/*
 * Feeds queued LoadTaskRunnable jobs into a fixed pool of ten threads and caps how many are in
 * flight with a permit counter. Callers use the static enqueue; the dispatcher thread started in
 * onStart polls the queue head, spins until a permit is free, hands the task to the pool and takes
 * a permit. The handler gives a permit back for each message it handles and displays the LoadTask
 * for what 1 and 2. Tasks with a non-empty key are tracked in keyedTasks, so enqueuing the same
 * key again moves the queued job to the front instead of adding a copy.
 */
package com.galtedex.imoker.video;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.LoadTask;
import unnamed.LoadTaskRunnable;

public class LoadingService extends Service implements Runnable {
	/**
	 * Cleared by stopTasks so the dispatcher loop exits; set again only by onStart.
	 */
	public static volatile boolean running = false;
	private static volatile Thread dispatcher;
	private static final Object permitLock = new Object();
	public static LinkedList<LoadTaskRunnable> taskQueue = new LinkedList<LoadTaskRunnable>();
	public static ConcurrentHashMap<String, LoadTaskRunnable> keyedTasks = new ConcurrentHashMap<String, LoadTaskRunnable>();
	public static ExecutorService threadPool = Executors.newFixedThreadPool(10);
	public static volatile int permits = 10;
	public static ArrayList<Activity> activities = new ArrayList<Activity>();
	
	private static void enqueueFirst(LoadTaskRunnable task){
		synchronized (taskQueue) {
			taskQueue.addFirst(task);
		}
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
	}
	 
	@Override
	public void onStart(Intent intent, int startId){
		Log.d("tagckb", "---LoadingService ---- onStart");
		// A start while running does nothing, so there is one dispatcher; dispatching() also
		// checks the thread identity, so any thread that is not the current dispatcher leaves its
		// loop.
		if(!running){
			running = true;
			dispatcher = new Thread(this);
			dispatcher.start();
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		stopTasks();
		
		super.onDestroy();
	}

	@Override
	public void run() {
		while (dispatching()) {
			startTask2();
			Log.d("tagckb", "---run()--- startTask()");
		}
	}

	public void startTask2() {
		LoadTaskRunnable task = pollTask();
		// While the queue is empty this loop spins without sleeping until a task appears or
		// dispatching stops.
		while(task==null ){
			if (!dispatching())
				return;
			task = pollTask();
			if (task != null )
				break;
		}
			
			// busy-wait until a worker slot is free
			while(permits <1){
				if (!dispatching())
					return;
			}
			
			threadPool.execute(task);
			synchronized (permitLock) {
				permits --;
			}
		
	}

	private boolean dispatching() {
		return running && dispatcher == Thread.currentThread();
	}
	
	public static void stopTasks() {
		running = false;
		clearTasks();
	}
	
	/**
	 * Takes the head under the queue lock; dropping its key from keyedTasks means a later enqueue
	 * of that key builds a new runnable instead of moving this one.
	 */
	private static LoadTaskRunnable pollTask() {
		synchronized (taskQueue) {
			if (taskQueue.size() < 1)
				return null;

			LoadTaskRunnable task = null;

			try {
				task = taskQueue.removeFirst();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			String key = task.getKey();
			if (!key.equals("") && keyedTasks.containsKey(key)) {
				keyedTasks.remove(key);

			}
						
			return task;
		}
	}
	
	/**
	 * Null is ignored and every task goes to the front. Example: enqueue A with key "a", then B
	 * with key "b", then A again: the queue goes [A], [B, A], [A, B], and the original runnable
	 * for A is kept.
	 */
	public static void enqueue(LoadTask task) {
		if(task != null){
			if(task.getKey().equals(""))
				enqueueFirst(new LoadTaskRunnable(task));
			else
				enqueueKeyed(task, task.getKey());
		}
	}
	
	private static void enqueueKeyed(LoadTask t, String key){
		if(t != null){
			synchronized(taskQueue){
				LoadTaskRunnable r = null;
				if(keyedTasks.containsKey(key)){
					r = keyedTasks.get(key);
					// The existing runnable is reused, so the newer LoadTask passed in is dropped.
					taskQueue.remove(r);
					enqueueFirst(r);
				}else{
					r = new LoadTaskRunnable(t);
					enqueueFirst(r);
					keyedTasks.put(key,r);
				}			
			}
		}		
	}
	
	/**
	 * Clears only the queue and key map; tasks already handed to the pool keep running.
	 */
	private static void clearTasks(){
		synchronized (taskQueue) {
			keyedTasks.clear();
			taskQueue.clear();
		}
	}
	
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message){
			super.handleMessage(message);
			// what 1 and 2 carry a LoadTask in obj that is displayed on the handler's thread; a
			// message of any what frees a permit.
			switch(message.what){
			case 1:
			case 2:
				((LoadTask)message.obj).display();
				break;
			default:
				break;
			}
			synchronized (permitLock) {
				if(permits<=10)
				permits++;
			}
		}
	};

}
