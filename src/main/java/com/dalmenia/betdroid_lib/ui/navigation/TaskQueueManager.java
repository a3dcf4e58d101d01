/*
 * Runs tasks one at a time. executeTask starts a task at once when none is running and queues it
 * otherwise, and the shared listener starts queued tasks in first-in, first-out order as each one
 * finishes.
 */
package com.dalmenia.betdroid_lib.ui.navigation;

import java.util.ArrayList;
import java.util.List;

public class TaskQueueManager {

    public interface TaskListener {
        void onStarted();
        void onFinished();
    }

    public interface Task {
        void start(TaskListener listener);
        void cancel();
    }

    private List<Task> mTasksQueue = new ArrayList<>();

    /**
     * This flag is set only when a task calls onStarted, so executeTask starts any task submitted
     * before then immediately; a second onStarted before onFinished throws.
     */
    private boolean isTaskExecuting;

    private TaskListener mListener = new TaskListener() {
        @Override
        public void onStarted() {
            if (isTaskExecuting) {
                throw new RuntimeException("Task is started when previous task is not finished!");
            }
            isTaskExecuting = true;
        }

        @Override
        public void onFinished() {
            isTaskExecuting = false;
            if (!mTasksQueue.isEmpty()){
                mTasksQueue.remove(0).start(mListener);
            }
        }
    };

    public void executeTask(Task task) {
        if (isTaskExecuting){
            mTasksQueue.add(task);
        } else {
            task.start(mListener);
        }
    }
}
