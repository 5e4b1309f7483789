/*
 * Wraps one Apache Commons Net FTPClient behind IConnection for file sources. createConnection
 * connects, logs in and switches to passive binary mode, and listing, reading and writing then all
 * use that same client. Every method that touches the client is synchronized on the instance, so
 * threads take turns, and a recursive listing holds the lock for its whole walk. Both SQL methods
 * reject every call.
 */
package com.belverel.datacenter.datadevelop.business.collection.collector.connection;

import com.belverel.datacenter.datadevelop.business.collection.collector.vo.FileProperties;
import com.belverel.entity.datasourcemanager.dto.DatasourceDto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP数据源连接，多个线程共用一个连接，方法互斥执行
 */
public class FtpConnection implements IConnection {

    private final DatasourceDto dataSource;

    /**
     * The single control connection used by every file method; it is read and changed only under
     * this object's lock.
     */
    private final FTPClient client = new FTPClient();

    public FtpConnection(DatasourceDto dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public synchronized void createConnection() throws Exception {
        // Calling again while connected does nothing, so a caller can invoke this before each use.
        if (client.isConnected()) {
            return;
        }
        client.setControlEncoding("UTF-8");
        client.connect(dataSource.getHost(), dataSource.getPort());
        if (!client.login(dataSource.getUsername(), dataSource.getPassword())) {
            String reply = client.getReplyString();
            // The reply text is read before disconnecting so that the exception carries the
            // server's refusal message.
            client.disconnect();
            throw new IOException("FTP登录失败：" + reply);
        }
        client.enterLocalPassiveMode();
        // Binary type sends bytes unchanged, instead of converting line endings as ASCII mode
        // would.
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    @Override
    public synchronized List<FileProperties> listFilesProperties(String path, String fileRuler) throws Exception {
        List<FileProperties> list = new ArrayList<>();
        // A trailing slash makes "/in" and "/in/" give the same result and lets listFiles build
        // paths by plain concatenation.
        listFiles(path.endsWith("/") ? path : path + "/", "", fileRuler, list);
        return list;
    }

    private void listFiles(String base, String relativeDir, String fileRuler, List<FileProperties> list) throws IOException {
        // 目录不存在时返回空数组
        for (FTPFile file : client.mlistDir(base + relativeDir)) {
            String name = file.getName();
            // Skipping the self and parent entries keeps the recursion from looping.
            if (".".equals(name) || "..".equals(name)) {
                continue;
            }
            if (file.isDirectory()) {
                // relativeDir grows by one folder per level: base "/in/", relativeDir "sub/" and
                // name "b.csv" give the full path "/in/sub/b.csv" and the relative path
                // "sub/b.csv".
                listFiles(base, relativeDir + name + "/", fileRuler, list);
            } else if (file.isFile() && (null == fileRuler || fileRuler.isEmpty() || name.matches(fileRuler))) {
                // Reached only for regular files. The bare name must fully match fileRuler through
                // String.matches, unless the ruler is null or empty, in which case any file
                // passes. Folders are walked whatever their name.
                FileProperties properties = new FileProperties();
                properties.setFileFullPath(base + relativeDir + name);
                properties.setFileRelativePath(relativeDir + name);
                properties.setFileSize(file.getSize());
                properties.setLastModifyTime(null == file.getTimestamp() ? 0 : file.getTimestamp().getTimeInMillis());
                list.add(properties);
            }
        }
    }

    /**
     * 读完整个文件后返回，连接即可交给其他线程
     */
    @Override
    public synchronized InputStream readFile(String path) throws Exception {
        // The whole file is held in memory before returning. retrieveFile reports failure as
        // false, and that is turned into an exception that carries the server reply.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!client.retrieveFile(path, out)) {
            throw new IOException("读取文件失败：" + path + " " + client.getReplyString());
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public synchronized boolean writerFile(InputStream inputStream, String path) throws Exception {
        try (InputStream in = inputStream) {
            // 逐级创建目录，已存在的目录创建失败不影响写入
            for (int i = path.indexOf('/', 1); i > 0; i = path.indexOf('/', i + 1)) {
                // Each '/' after the first character marks a parent folder: for "/out/x/y.txt"
                // this tries "/out" and then "/out/x", but never the file name itself.
                client.makeDirectory(path.substring(0, i));
            }
            // The storeFile result is returned as it is, and the try block closes the caller's
            // stream whether or not the upload succeeds.
            return client.storeFile(path, in);
        }
    }

    @Override
    public boolean execute(String sql) {
        throw new UnsupportedOperationException("FTP数据源不支持执行SQL");
    }

    @Override
    public boolean execute(String sql, List<List<String>> rowList) {
        throw new UnsupportedOperationException("FTP数据源不支持执行SQL");
    }

    @Override
    public synchronized void closeConnection() {
        // Errors while closing are printed, not thrown, so calling this from a finally block never
        // replaces an earlier exception.
        try {
            if (client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException e) {
            System.out.println("关闭FTP连接异常：" + e.getMessage());
        }
    }
}
