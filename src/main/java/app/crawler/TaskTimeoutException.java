/*
 * Checked exception for a task that ran too long. The no-argument form uses a fixed message.
 */
package app.crawler;

/**
 * 任务超时异常
 * 
 */
public class TaskTimeoutException extends Exception {
  /**
   * 任务超时异常
   */
  public TaskTimeoutException() {
    super("Task timeout exception");
  }

  public TaskTimeoutException(String msg) {
    super(msg);
  }

}
