/*
 * Snapshot of a download's progress: bytes received, total, whether it finished and the target
 * file. Every value is set once in the constructor and only read afterwards, so each progress
 * report is a new object.
 */
package com.evnoto.mp.sdk.core.net.http.mode;

/**
 * 下载进度
 */
public class DownProgress {
    //已下载字节数
    private long downloadSize;
    //总字节数，未知时为-1
    private long totalSize;
    //是否下载完成
    private boolean done;
    //文件路径
    private String filePath;

    public DownProgress(long downloadSize, long totalSize, boolean done, String filePath) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
        this.done = done;
        this.filePath = filePath;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isDone() {
        return done;
    }

    public String getFilePath() {
        return filePath;
    }
}
