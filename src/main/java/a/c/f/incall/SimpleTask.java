/*
 * Runs background work through AsyncTask while letting at most one task per tag run at a time;
 * later tasks with the same tag wait in a first-in, first-out queue. execute checks the tag and
 * status, runTask either starts the task or queues it, and finish, reached from onPostExecute or
 * onCancelled, frees the tag and starts the next pending task. The two static maps are shared by
 * every task and hold all per-tag state.
 */
package a.c.f.incall;

import app.dialer.common.log.Logger;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.HashMap;

public abstract class SimpleTask<Result> {
	
	private static final String TAG = "OPSimpleTask";
	public volatile TaskStatus status;
    public String tag;
    public long startTime;
    /**
     * Its callbacks route to runInBackground, onStart and onResult, and both completion paths end
     * in finish, so a cancelled task still frees its tag.
     */
    public final AsyncTask<Void, Void, Result> asyncTask;
    
    public static HashMap<String, SimpleTask> runningTasks;
    public static HashMap<String, ArrayDeque<SimpleTask>> pendingTasks;
    
    
    static {
        runningTasks = new HashMap();
        pendingTasks = new HashMap();
    }
    
    public enum TaskStatus {
        NEW,
        PENDING,
        RUNNING,
        FINISHED;

        private TaskStatus() {
        }
    }
    
    public SimpleTask() {
        this.status = TaskStatus.NEW;
        this.tag = null;
        this.startTime = 0;
        this.asyncTask = new AsyncTask<Void, Void, Result>() {
        	
			@Override
			protected Result doInBackground(Void... params) {
				return SimpleTask.this.runInBackground();
			}
			
			@Override
			protected void onPreExecute() {
				SimpleTask.this.onStart();
			}
			
			@Override
			protected void onPostExecute(Result result) {
				SimpleTask.this.onResult(result);
				SimpleTask.finish(SimpleTask.this);
			}
			
			@Override
			protected void onCancelled(Result result) {
				SimpleTask.finish(SimpleTask.this);
			}
			
        };
    }
    
    public abstract Result runInBackground();

    /**
     * Removes the tag from runningTasks before executeNext, so the dequeued task finds the slot
     * free in runTask and starts instead of queueing itself again.
     */
    public static void finish(SimpleTask task){
        String tag = task.tag;
        
        if(runningTasks.containsKey(tag)){
        	runningTasks.remove(tag);
        }
        
        executeNext(tag);
        Logger.i(TAG, "Finish: " + task.tag + " at " + task.startTime + " time spent:" + (System.currentTimeMillis() - task.startTime));
        task.status=TaskStatus.FINISHED;
    }
    
    
    /**
     * A task whose tag is busy is appended to that tag's queue, created on first use, and marked
     * PENDING; otherwise it claims the tag and starts on the thread pool.
     */
    public final void runTask() {
        if (runningTasks.get(this.tag) == null) {
            runningTasks.put(this.tag, this);
            this.status=TaskStatus.RUNNING;
            this.asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            ArrayDeque<SimpleTask> deque = (ArrayDeque) pendingTasks.get(this.tag);
            if (deque != null) {
            	deque.offer(this);
            } else {
                deque = new ArrayDeque();
                deque.offer(this);
                pendingTasks.put(this.tag, deque);
            }
            this.status = TaskStatus.PENDING;
        }
    }
    
    /**
     * Each instance runs once: a null or empty tag throws first, then any status but NEW throws.
     */
    public void execute(){
		if (TextUtils.isEmpty(this.tag)) {
			throw new IllegalArgumentException("A tag must be provided for not conflicting with other tasks!");
		}
		
		switch (status) {
            case NEW:
                break;
            case PENDING:
            	throw new IllegalStateException(
                        "Cannot execute task: the task is already in pending.");
            case RUNNING:
            	throw new IllegalStateException("Cannot execute task: the task is already running.");
            case FINISHED:
            	throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
		}
		
		this.startTime = System.currentTimeMillis();
        Logger.i(TAG, "Start: " + this.tag + " at " + this.startTime);
        this.runTask();
    }
    
    /**
     * Skips queued tasks that are no longer PENDING by recursing to the next one; once the queue
     * is empty its map entry is removed, so an idle tag leaves nothing behind.
     */
    public static void executeNext(String tag) {
        ArrayDeque<SimpleTask> deque = pendingTasks.get(tag);
        if (deque != null) {
            if (deque.size() > 0) {
                SimpleTask task = deque.poll();
                if (task != null && task.status == TaskStatus.PENDING) {
                    task.runTask();
                    return;
                } else {
                    executeNext(tag);
                    return;
                }
            }
            pendingTasks.remove(tag);
        }
    }
    
    public void onStart() {}
    
    public void onResult(Result result) {}
    
}
