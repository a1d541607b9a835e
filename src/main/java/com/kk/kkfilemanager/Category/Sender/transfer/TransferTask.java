package com.kk.kkfilemanager.Category.Sender.transfer;

/**
 * 计时器负责一段固定时间之后执行某个动作。
 */
public abstract class TransferTask {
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

    public TransferTask() {
        this.worker = new Thread(new Runnable() {
            public final void run() {
                TransferTask.this.finished = true;
                TransferTask.this.running = true;
                while (true) {
                    if (TransferTask.this.stopRequested) {
                        TransferTask.this.running = false;
                        return;
                    }
                    TransferTask.this.attempts++;
                    if (TransferTask.this.attempts >= TransferTask.this.maxAttempts) {
                        onComplete();
                        stop();
                        continue;
                    }

                    TransferTask.this.step();
                    try {
                        Thread.sleep(TransferTask.this.intervalMs);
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
