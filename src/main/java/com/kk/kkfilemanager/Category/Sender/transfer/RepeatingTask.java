/*
 * Base for a polling job on its own thread. After start, the thread calls step, sleeps intervalMs
 * and repeats. It ends when stop is requested or the attempt count reaches maxAttempts; in the
 * second case onComplete runs in place of step. Subclasses can end early by calling stop from
 * step.
 */
package com.kk.kkfilemanager.Category.Sender.transfer;

/**
 * 计时器负责一段固定时间之后执行某个动作。
 */
public abstract class RepeatingTask {
    /**
     * 执行次数
     */
    int attempts = 0;
    /**
     * 最大执行带数
     */
    int maxAttempts = 1;
    /**
     * 执行的间隔时间
     */
    int intervalMs = 1000;
    /**
     * 停止请求
     */
    boolean stopRequested = false;
    /**
     * 正在运行
     */
    boolean running = false;
    boolean finished = false;
    /**
     * 执行任务的线程
     */
    private Thread worker = null;

    public RepeatingTask() {
        // The thread is made once per instance and can be started only once; a second start throws
        // IllegalThreadStateException.
        this.worker = new Thread(new Runnable() {
            public final void run() {
                RepeatingTask.this.finished = true;
                RepeatingTask.this.running = true;
                while (true) {
                    // stop only sets this flag, so a step that calls stop still sleeps once before
                    // the loop exits.
                    if (RepeatingTask.this.stopRequested) {
                        RepeatingTask.this.running = false;
                        return;
                    }
                    RepeatingTask.this.attempts++;
                    // The count rises before the check, so step runs maxAttempts minus one times.
                    // With 20, steps run on passes 1 to 19 and the 20th pass calls onComplete.
                    if (RepeatingTask.this.attempts >= RepeatingTask.this.maxAttempts) {
                        onComplete();
                        stop();
                        continue;
                    }

                    RepeatingTask.this.step();
                    try {
                        // An interrupt during this sleep stops the loop at its next check.
                        Thread.sleep(RepeatingTask.this.intervalMs);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        stop();
                    }
                }
            }
        });
    }

    public final void start(int maxAttempts, int intervalMs) {
        this.maxAttempts = 20;
        this.intervalMs = 500;
        this.worker.start();
    }

    public final void stop() {
        this.stopRequested = true;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public abstract void step();

    public abstract void onComplete();
}
