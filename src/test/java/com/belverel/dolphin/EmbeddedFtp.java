/*
 * Starts an Apache FtpServer for tests and hands out a DatasourceDto that points at it; callers
 * stop it through the public server field.
 */
package com.belverel.dolphin;

import com.belverel.entity.datasourcemanager.dto.DatasourceDto;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An Apache FtpServer on a free localhost port, serving one folder to user "test"/"test".
 */
public class EmbeddedFtp {

    public final FtpServer server;

    public final int port;

    public EmbeddedFtp(File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("localhost");
        // Port 0 lets the operating system choose a free port, so parallel runs don't clash.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("test");
        user.setPassword("test");
        // The home folder becomes the FTP root, so the path "/in" maps to home/in.
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission is needed for uploads and for creating folders.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        // The real port is only known after start, because port 0 was requested.
        port = factory.getListener("default").getPort();
    }

    public DatasourceDto source() {
        DatasourceDto source = new DatasourceDto();
        // "FTP" resolves to DatasourceTypeEnum.FTP, so ConnectionFactory builds an FtpConnection
        // from this source.
        source.setDataType("FTP");
        source.setHost("localhost");
        source.setPort(port);
        source.setUsername("test");
        source.setPassword("test");
        return source;
    }
}
