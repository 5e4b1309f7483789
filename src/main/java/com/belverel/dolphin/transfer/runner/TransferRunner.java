/*
 * Decides, for one source file, whether to copy it to the writer, and copies it if so. One
 * instance runs on the pool for each source file. The counters and the latch are shared by all
 * instances, which is why the counters are atomic. The latch is counted down in the finally block,
 * so the waiting thread is released whether the file is copied, skipped or fails with an
 * exception.
 */
package com.belverel.dolphin.transfer.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.entity.plugins.TransferConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 文件复制执行器
 * 1.通过readerConnection的文件流读取数据
 * 2.通过writerConnection的文件流写入数据
 */
public class TransferRunner implements Runnable{

    private final IConnection readerConnection;
    private final IConnection writerConnection;
    private final TransferConfig config;
    private final FileProperties sourceFileProperties;
    /**
     * Null when the target has no file at the same slash-led relative path.
     */
    private final FileProperties targetFileProperties;
    private final CountDownLatch latch;

    /**
     * Incremented only when writerFile returns true.
     */
    private AtomicInteger succeedNum;   //同步成功数
    /**
     * Incremented for every copy attempt, including attempts that later throw.
     */
    private AtomicInteger shouldNum;    //应该同步数

    public TransferRunner(IConnection readerConnection, IConnection writerConnection, TransferConfig config,
                          FileProperties sourceFileProperties, FileProperties targetFileProperties, AtomicInteger succeedNum, AtomicInteger shouldNum, CountDownLatch latch) {
        this.readerConnection = readerConnection;
        this.writerConnection = writerConnection;
        this.config = config;
        this.sourceFileProperties = sourceFileProperties;
        this.targetFileProperties = targetFileProperties;
        this.latch = latch;
        this.succeedNum = succeedNum;
        this.shouldNum = shouldNum;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        try {
            // Policy 2 copies every file. Policy 1 copies a file missing on the target; with cover 1
            // also one whose size differs or whose source is newer. Any other combination copies
            // nothing and logs false.
            int cover = config.getCover();
            int policy = config.getPolicy();
            boolean sync = false;
            //全量同步 强制覆盖同名文件
            if (policy == 2){
                sync = transferFile();
            }else if (policy == 1){
                //增量同步，cover为1时同名文件覆盖
                if (null == targetFileProperties || cover == 1 && ((sourceFileProperties.getFileSize() != targetFileProperties.getFileSize()) || sourceFileProperties.getLastModifyTime() > targetFileProperties.getLastModifyTime())) {
                    //如果目标端文件不存在，或者覆盖时目标端文件大小不一致或源端文件最新
                    sync = transferFile();
                }
            }
            System.out.println("文件【" + sourceFileProperties.getFileFullPath() + "】耗时" + (System.currentTimeMillis() - start) + "同步结果：" + sync);
        } catch (Exception e) {
            System.out.println("文件:" + sourceFileProperties.getFileFullPath() + "同步失败:" + e.getMessage());
        } finally {
            // Runs on the success, skip and exception paths alike, so the latch count matches the
            // number of submitted runners.
            latch.countDown();
        }
    }

    /**
     * Returns whether the writer reported success. Exceptions from reading or writing propagate to
     * run, which prints the failure.
     */
    private boolean transferFile() throws Exception {
        // Counted before the copy, so a copy that throws is counted as attempted but not as
        // succeeded.
        shouldNum.incrementAndGet();
        // Adds a trailing slash when it is missing. For example, "/data/out" with relative path
        // "a.txt" gives "/data/out/a.txt".
        String targetFileDir = config.getToFilePath().endsWith("/") ? config.getToFilePath() : config.getToFilePath() + "/";
        String readDir = config.getFromFilePath().endsWith("/") ? config.getFromFilePath() : config.getFromFilePath() + "/";
        System.out.println("读取文件：" + readDir + sourceFileProperties.getFileRelativePath()
                + ",写入文件：" + targetFileDir + sourceFileProperties.getFileRelativePath());
        // The path read from the source and the path written on the target share the same relative
        // part, which keeps the source folder layout under the target path.
        boolean result = writerConnection.writerFile(readerConnection.readFile(readDir + sourceFileProperties.getFileRelativePath()), targetFileDir + sourceFileProperties.getFileRelativePath());
        if(result){
            succeedNum.incrementAndGet();
        }
        return result;
    }

}
