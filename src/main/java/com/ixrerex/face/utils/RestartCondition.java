/*
 * Tracks one restartable run by its start time under a single lock: canStart stamps a new start
 * unless the run has finished, and canFinish marks it finished only for the current stamp. For
 * example, after a start at 1000, canFinish(1000) returns true and a later canStart returns false,
 * while canFinish(999) returns false and resets finished to false.
 */
package com.ixrerex.face.utils;

public class RestartCondition {
    public long startedTimestamp;
    public boolean finished = false;
    public final Object lock = new Object();

    public boolean canFinish(long timestamp) {
        boolean z;
        synchronized (this.lock) {
            z = timestamp == this.startedTimestamp;
            this.finished = z;
        }
        return z;
    }

    public boolean canStart() {
        boolean z;
        synchronized (this.lock) {
            if (!this.finished) {
                this.startedTimestamp = System.currentTimeMillis();
                z = true;
            } else {
                z = false;
            }
        }
        return z;
    }

    public long getStartedTimestamp() {
        long j;
        synchronized (this.lock) {
            j = this.startedTimestamp;
        }
        return j;
    }

    public boolean isFinished() {
        boolean z;
        synchronized (this.lock) {
            z = this.finished;
        }
        return z;
    }

    public boolean isSameSession(long timestamp) {
        boolean z;
        synchronized (this.lock) {
            z = timestamp == this.startedTimestamp;
        }
        return z;
    }
}
