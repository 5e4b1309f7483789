/*
 * Loads files into a target table from the command line: the first argument is JSON that becomes a
 * ParserConfig, held in a static field that main sets and start reads, so main must run first.
 * start opens a reader connection and a writer connection, lists the source files and, in
 * overwrite mode, truncates the target table once. It then submits one ParserRunner per file to a
 * fixed-size pool. Every runner shares the two connections and a latch counted to the number of
 * files, and the main thread waits on that latch before shutting the pool down and closing both
 * connections.
 */
package com.belverel.dolphin.parser;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.ConnectionFactory;
import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.datacenter.datadevelop.business.util.utils.FastJsonUtils;
import com.belverel.dolphin.parser.runner.HandlerFactory;
import com.belverel.dolphin.parser.runner.ParserRunner;
import com.belverel.dolphin.transfer.log.LogInfo;
import com.belverel.dolphin.transfer.runner.MetaDataRunner;
import com.belverel.entity.plugins.ParserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainParser {

    private final static Logger log = LoggerFactory.getLogger(MainParser.class);

    /**
     * Only main assigns this, so calling start without main first reads a null config.
     */
    private static ParserConfig parserConfig;

    /**
     * start shuts this pool down, so after one run it rejects new tasks.
     */
    public static ExecutorService executorPool;

    public static void main(String[] args) {
        // Without an argument there is no config to parse, so the process exits with status -1.
        if (args.length <= 0) {
            log.error("参数解析错误");
            System.exit(-1);
        }
        String paramJson = args[0];
        parserConfig = FastJsonUtils.getJsonToBean(paramJson, ParserConfig.class);
        int threads = parserConfig.getThreadNums();
        // Core and maximum sizes are equal and the queue is unbounded, so at most threads files
        // run at once and the rest wait in the queue; for example 4 threads and 10 files run 4 at
        // a time. A thread count below 1 makes this constructor throw.
        executorPool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        MainParser parser = new MainParser();
        parser.start();
    }

    public void start() {
        List<LogInfo> logInfo = new ArrayList<>();
        IConnection readerConnection = null;
        try {
            // If the reader cannot be built nothing is open yet, so start just returns.
            readerConnection = ConnectionFactory.build(parserConfig.getReader());
        } catch (Exception e) {
            System.out.println("创建Reader数据源异常:" + e.getMessage());
            return;
        }


        IConnection writerConnection = null;
        try {
            writerConnection = ConnectionFactory.build(parserConfig.getWriter());
        } catch (Exception e) {
            System.out.println("创建Writer数据源异常:" + e.getMessage());
            // The reader is already open here, so it is closed before giving up.
            readerConnection.closeConnection();
            return;
        }
        MetaDataRunner readerMetaData = new MetaDataRunner(parserConfig.getFromFilePath(), parserConfig.getFileRuler(), readerConnection);
        List<FileProperties> sourceList = new ArrayList<>();
        try {
            // 获取文件列表
            sourceList = readerMetaData.getFileMetaData();
        } catch (Exception e) {
            // A failed listing is only logged and leaves sourceList empty, which the next check
            // handles the same way as finding no files.
            log.error("文件列表采集异常：{}", e);
        }
        if (null == sourceList || sourceList.isEmpty()) {
            log.info("没有获取到源端文件，文件列表为空或者文件路径不存在");
            readerConnection.closeConnection();
            writerConnection.closeConnection();
            return;
        }
        System.out.println("源端总计有：" + sourceList.size() + "个文件需要解析（不含文件夹）");
        // 覆盖模式下在写入任何文件之前清空一次目标表
        if (1 == parserConfig.getCover()) {
            // A failed truncate stops the run before any file is parsed. This includes the
            // UnsupportedOperationException that HandlerFactory throws for the writer types it
            // rejects.
            try {
                System.out.println("删除表结果：" + writerConnection.execute(HandlerFactory.buildTruncate(parserConfig)));
            } catch (Exception e) {
                System.out.println("删除表异常：" + e.getMessage());
                readerConnection.closeConnection();
                writerConnection.closeConnection();
                return;
            }
        }

        // One count per file; each ParserRunner counts down in its finally block, so the latch
        // reaches zero even when files fail.
        CountDownLatch latch = new CountDownLatch(sourceList.size());
        for (FileProperties fileProperties : sourceList) {
            // All runners share the same reader and writer connections and the same logInfo list.
            ParserRunner runner = new ParserRunner(readerConnection, writerConnection, parserConfig, fileProperties, logInfo, latch);
            executorPool.submit(runner);
        }
        try {
            latch.await(); // 主线程阻塞，等待所有子线程执行完毕
            // Once the latch opens, every task has finished its body, so shutdown and the
            // effectively unbounded awaitTermination only wait for the worker threads to exit.
            executorPool.shutdown();
            executorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            System.out.println("线程执行异常：" + e.getMessage());
            // Returning here still runs the finally block, so both connections are closed, but the
            // completion message is skipped.
            return;
        } finally {
            readerConnection.closeConnection();
            writerConnection.closeConnection();
        }
        System.out.println("All tasks completed and file stream closed.");
    }


}
