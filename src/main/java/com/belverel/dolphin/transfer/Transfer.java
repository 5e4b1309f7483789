/*
 * Copies files from a reader data source to a writer data source on a thread pool, then posts run
 * counts to a callback address. main parses the joined arguments into a TransferConfig and builds
 * the pool, and stores both in static fields that start reads, so main must run before start.
 * start opens both connections and lists file metadata on each side. It keys the target files by
 * relative path with a leading slash and submits one TransferRunner per source file; all runners
 * share two counters and one latch. When the latch reaches zero it posts a TaskStat, closes both
 * connections and ends the process.
 */
package com.belverel.dolphin.transfer;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.ConnectionFactory;
import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.datacenter.datadevelop.business.util.utils.DateUtils;
import com.belverel.datacenter.datadevelop.business.util.utils.FastJsonUtils;
import com.belverel.dolphin.common.logs.BackUrlHttpClient;
import com.belverel.dolphin.common.logs.LoadConfig;
import com.belverel.dolphin.transfer.runner.MetaDataRunner;
import com.belverel.dolphin.transfer.runner.TransferRunner;
import com.belverel.entity.datatask.dto.TaskStat;
import com.belverel.entity.plugins.TransferConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 多线程文件同步
 */
public class Transfer {

    /**
     * Set once in main and read by start and by every runner it creates.
     */
    private static TransferConfig transferConfig;

    public static ExecutorService executorPool;

    public static void main(String[] args) {

        // No arguments means there is no JSON to parse, so the process exits with status -1.
        if (args.length <= 0) {
            System.out.println("参数解析错误");
            System.exit(-1);
        }
        // Arguments are joined with a space, so a JSON string split across several arguments by
        // the shell is rebuilt with its spaces.
        String paramJson = String.join(" ", args);
        System.out.println(paramJson);
        transferConfig = FastJsonUtils.getJsonToBean(paramJson, TransferConfig.class);
        // The same number is used as core and maximum size, and the queue is unbounded, so files
        // beyond this count wait in the queue. A value of zero or less makes the
        // ThreadPoolExecutor constructor throw.
        int threads = transferConfig.getThreadNums();
        executorPool = new ThreadPoolExecutor(threads,
                threads,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        Transfer transfer = new Transfer();
        transfer.start();
    }

    /**
     * Returns early, without exiting the process, when a connection cannot be built or the
     * callback address is empty. Each of these paths closes whatever connections were already
     * built.
     */
    public void start() {
        long startTime = System.currentTimeMillis();
        TaskStat taskStat = new TaskStat();
        AtomicInteger shouldNum = new AtomicInteger(0);
        AtomicInteger succeedNum = new AtomicInteger(0);
        IConnection readerConnection;
        try {
            readerConnection = ConnectionFactory.build(transferConfig.getReader());
        } catch (Exception e) {
            System.out.println("创建Reader数据源异常:" + e.getMessage());
            return;
        }
        IConnection writerConnection;
        try {
            writerConnection = ConnectionFactory.build(transferConfig.getWriter());
        } catch (Exception e) {
            System.out.println("创建Writer数据源异常:" + e.getMessage());
            // The reader connection was built before the writer failed, so it is closed here
            // before returning.
            readerConnection.closeConnection();
            return;
        }

        String backUrl = LoadConfig.getBackUrl();
        if (backUrl.isEmpty()) {
            System.out.println("获取回写地址失败！");
            readerConnection.closeConnection();
            writerConnection.closeConnection();
            return;
        }
        System.out.println("回写地址：" + backUrl);
        //创建元数据获取执行器
        MetaDataRunner readerMetaData = new MetaDataRunner(transferConfig.getFromFilePath(), transferConfig.getFileRuler(), readerConnection);
        // Both sides are filtered by the same file rule, so only files matching it are compared
        // and copied.
        MetaDataRunner writerMetaData = new MetaDataRunner(transferConfig.getToFilePath(), transferConfig.getFileRuler(), writerConnection);

        List<FileProperties> sourceList = new ArrayList<>();
        List<FileProperties> targetList = new ArrayList<>();

        try {
            // getFileMetaData opens each connection before listing, so this is also where both
            // connections are first used.
            sourceList = readerMetaData.getFileMetaData();
            targetList = writerMetaData.getFileMetaData();
        } catch (Exception e) {
            System.out.println("文件列表采集异常： " + e);
            System.exit(-1);
        }
        if (null == sourceList || 0 == sourceList.size()) {
            System.out.println("没有获取到源端文件，文件列表为空或者文件路径不存在");
            System.exit(-1);
            return;
        }
        // An empty target list is allowed; every source file then finds no match and counts as
        // missing on the target.
        if (null == targetList) {
            System.out.println("没有获取到目标端文件信息");
            System.exit(-1);
            return;
        }
        System.out.println("源端总计有：" + sourceList.size() + "个文件（不含文件夹）");
        System.out.println("目标端总计有：" + targetList.size() + "个文件（不含文件夹）");
        // Lookups need the same key form as the source loop below. For example, a target entry
        // "a/b.txt" is stored under "/a/b.txt".
        Map<String, FileProperties> targetFileMap = convert(targetList);
        System.out.println("采集文件元数据：耗时" + (System.currentTimeMillis() - startTime));
        // Sized to the source count. Each runner counts down once in its finally block, so await
        // returns only after every submitted file is handled.
        CountDownLatch latch = new CountDownLatch(sourceList.size());
        for (FileProperties fileProperties : sourceList) {
            //与目标端映射的键保持一致，以"/"开头
            String relativePath = fileProperties.getFileRelativePath();
            // A null relative path is passed through as a null key, and the map holds no null key,
            // so that file is treated as missing on the target.
            if (relativePath != null && !relativePath.startsWith("/")) {
                relativePath = "/" + relativePath;
            }
            TransferRunner runner = new TransferRunner(readerConnection, writerConnection, transferConfig,
                    fileProperties, targetFileMap.get(relativePath), succeedNum, shouldNum, latch);
            executorPool.submit(runner);
        }
        try {
            latch.await();
            // Called only after the latch is released, so no queued task is cut off.
            executorPool.shutdown();
        } catch (InterruptedException e) {
            System.out.println("线程池执行异常：" + e.getMessage());
            // The finally block still posts the counts and closes both connections, but the
            // process is not exited with status 0 on this path.
            return;
        } finally {
            //文件同步 不进行解析 值为0
            taskStat.setTaskId(transferConfig.getTaskId()).setStatCycle(DateUtils.getNowTimeString("yyyyMMdd"))
                    .setTotalNum((long) sourceList.size()).setShouldNum((long) shouldNum.get()).setSucceedNum(succeedNum.longValue()).setParserNum(0L)
                    .setUnitCode(transferConfig.getReader().getDatasourceUnitCode()).setUnitName(transferConfig.getReader().getDatasourceUnitName());
            try {
                // A failed post is only printed, so the connections below are still closed.
                BackUrlHttpClient.postMessage(backUrl, FastJsonUtils.getBeanToJson(taskStat));
            } catch (Exception e) {
                System.out.println("发送统计数据失败:" + e.getMessage());
            }
            System.out.println("关闭数据源连接");
            readerConnection.closeConnection();
            writerConnection.closeConnection();
        }
        System.out.println("All tasks completed and file stream closed.");
        // Ends the JVM, including any idle pool threads.
        System.exit(0);
    }

    /**
     * When two entries normalise to the same key, the later one in the list wins. Entries without
     * a relative path are left out, as no source file can be matched to them.
     */
    private static Map<String, FileProperties> convert(List<FileProperties> list) {
        Map<String, FileProperties> map = new HashMap<>();
        for (FileProperties fileProperties : list) {
            if (null == fileProperties.getFileRelativePath()) {
                continue;
            }
            // For example, "dir/x.csv" becomes "/dir/x.csv", and "/dir/x.csv" is kept as it is.
            String fileRelativePath = fileProperties.getFileRelativePath().startsWith("/") ? fileProperties.getFileRelativePath() : "/" + fileProperties.getFileRelativePath();
            map.put(fileRelativePath, fileProperties);
        }
        return map;
    }
}
