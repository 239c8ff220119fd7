/*
 * Runs queued Runnables one at a time on a single CommonThread. addRunnable starts the worker when
 * needed and offers the task to an unbounded queue; the worker blocks on take, runs each task, and
 * ignores exceptions the task throws. finish sets mFinish and interrupts the worker.
 */
package com.ui.view.manager;

import android.content.Context;

import com.manager.CommonThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WidgetSpaceThreadPool {

private static final String TAG = "cml.WidgetSpaceThreadPool";
    
    public static final boolean isDebug = false;

    public static void printLog(Object string) {
    }
	
	private CommonThread runThread = null;
	private BlockingQueue<Runnable> m_CommandProcessList = null;
	private boolean mFinish = false;
	
	public WidgetSpaceThreadPool(Context aContext) {
		m_CommandProcessList = new LinkedBlockingQueue<Runnable>();
	}
	
	public void addRunnable(Runnable aRunnable) {
		start();
		if(runThread != null) {
			m_CommandProcessList.offer(aRunnable);
		}
	}
	
	public void start(){
		if(runThread == null) {
			mFinish = false;
			runThread = new CommonThread(new Runnable() {
				public void run() {
					Runnable run = null;
					while (!mFinish) {
						try {
							run = m_CommandProcessList.take();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Checked after take, so a task taken after finish is dropped.
						if (mFinish) {
							break;
						}
						try {
							run.run();
						} catch (Exception e) {
						}
					}
					// Clearing the reference lets a later start create a new worker.
					runThread = null;
				}
			});
			runThread.setName(WidgetSpaceThreadPool.class.getSimpleName());
			runThread.start();
		}
	}
	
	public void finish() {
		if(runThread != null) {
			mFinish = true;
			runThread.interrupt();
		}
	}
	
}
