/*
 * Loads the handler class named in the config from the configured jar file and constructs it by
 * reflection with the config and writer connection. The jar's class loader delegates to this
 * class's loader, so shared types such as HttpCollectConfig and IConnection resolve to the same
 * classes. Any failure ends the process with status -1.
 */
package com.belverel.dolphin.httpparser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.plugins.HttpCollectConfig;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * <p>
 * 反射创建类
 * </p>
 */
public class HttpInvokeParser {

    public static HttpParserHandler invoke(HttpCollectConfig httpCollectConfig, IConnection writerConnection) {
        try {
            URL[] urls = {new URL("file:" + httpCollectConfig.getJarName())};
            URLClassLoader child = new URLClassLoader(urls, HttpInvokeParser.class.getClassLoader());
            Class<?> clazz = Class.forName(httpCollectConfig.getJarMainClass(), true, child);
            /**
             * 构造方法形参类型为HttpCollectConfig和IConnection
             */
            Constructor<?> constructor = clazz.getConstructor(HttpCollectConfig.class, IConnection.class);
            /**
             * 通过反射创建对象
             */
            return (HttpParserHandler) constructor.newInstance(httpCollectConfig,writerConnection);
        } catch (Exception e) {
            System.out.println("通过反射方式创建" + httpCollectConfig.getJarMainClass() + "类异常：" + e.getMessage() + "，程序终止！");
            System.exit(-1);
            // Reached only if System.exit returns; it is here because every path of the method
            // needs a value.
            return null;
        }
    }
}
