/*
 * Outcome that a task's background work reports to its listener: success or failure.
 */
package com.braletor.lmsp.android.task;

/**
 * 任务执行结果
 */
public enum TaskResult {
	OK, FAILED
}
