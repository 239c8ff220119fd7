/*
 * Thread whose interrupt() also sets a public flag that isInterrupted() reports, next to a wait
 * flag that code can set or read.
 */
package com.manager;

public class CommonThread extends Thread {
    public boolean m_isInterrupt = false;
    public boolean m_isWait = false;

    public CommonThread(Runnable runnable) {
        super(runnable);
    }

    public synchronized void setWait(boolean a_isWait) {
        this.m_isWait = a_isWait;
    }

    @Override
    public void interrupt() {
        this.m_isInterrupt = true;
        super.interrupt();
    }

    @Override
    public boolean isInterrupted() {
        // Returns only this flag, so it stays true even after the platform clears the thread's own
        // interrupt status.
        return this.m_isInterrupt;
    }
}
