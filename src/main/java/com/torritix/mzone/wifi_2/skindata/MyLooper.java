package com.torritix.mzone.wifi_2.skindata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs queued MyTask objects in FIFO order on one worker thread. The thread waits on its own
 * Thread object when the queue is empty.
 */
public class MyLooper{
	private Thread workThread;
	private boolean isWorking;
	private List<MyTask>myTasks=Collections.synchronizedList(new ArrayList<MyTask>());
	private TaskCompleteListener listener;
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(TaskCompleteListener listener) {
		this.listener = listener;
	}
	
	/**
	 * MyLooper构造函数
	 */
	public MyLooper(){
		initThread();
	}
	
	/**
	 * 初始化工作线程
	 */
	private void initThread(){
		workThread=new Thread(){
			@Override
			public void run() {
				runTask();
			}
		};
	}
	
	/**
	 * 执行任务
	 */
	private void runTask(){
		// The queue is drained fully before waiting. exitLoop clears isWorking and notifies, so
		// the loop ends after the current pass.
		while (isWorking) {
			if (myTasks!=null) {
				while (myTasks.size()>0) {
					MyTask myTask = myTasks.remove(0);
					myTask.doIt();
					if (listener!=null) {
						// remains counts tasks still queued after this one; it is 0 once the queue
						// is empty.
						listener.complete(myTasks.size());
					}
				}
			}
			synchronized (workThread) {
				try {
					// Checked under the lock addTask notifies with, so a task added after the
					// drain above is not left waiting for the next addTask.
					if (isWorking && myTasks.isEmpty()) {
						workThread.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 准备工作
	 * @throws Exception
	 */
	public void prepare() throws Exception{
		// prepare can succeed only once, because a Thread cannot be started twice.
		if(isWorking){
			throw new Exception("Looper is Running");
		}else {
			isWorking=true;
		}
		workThread.start();
	}
	
	/**
	 * 添加一个任务，唤醒工作线程执行任务
	 * @param myTask 需要执行的任务MyTask
	 * @throws Exception 如果检测到Looper的工作状态是false，抛出异常
	 */
	public void addTask(MyTask myTask) throws Exception{
		if(!isWorking){
			throw new Exception("Looper is Running");
		}
		myTasks.add(myTask);
		synchronized (workThread) {
			workThread.notify();
		}
	}
	
	/**
	 * 停止MyLooper的运作
	 */
	public void exitLoop(){
		isWorking=false;
		synchronized (workThread) {
			workThread.notify();
		}
		listener=null;
	}
	
	/**
	 * 任务完成时处罚的监听
	 *
	 */
	public interface TaskCompleteListener{
		/**
		 * 任务完成后的回调
		 * @param remains 剩余的任务数量
		 */
		public void complete(int remains);
	}
}
