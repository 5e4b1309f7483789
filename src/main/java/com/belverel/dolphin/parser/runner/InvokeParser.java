/*
 * Loads a ParserHandler implementation from the jar named in the config through a new
 * URLClassLoader whose parent is this class's loader. It then builds the handler with a public
 * constructor taking ParserConfig and IConnection. Any failure in that chain prints a message and
 * ends the process with status -1.
 */
package com.belverel.dolphin.parser.runner;

import com.belverel.datacenter.datadevelop.business.collection.collector.connection.IConnection;
import com.belverel.entity.plugins.ParserConfig;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

public class InvokeParser {

    public static ParserHandler invoke(ParserConfig parserConfig, IConnection writerConnection) {
        try {
            URL[] urls =     {
                    new URL("file:" + parserConfig.getJarName())
            };
            //父加载器：使用当前类的类加载器
            URLClassLoader child = new URLClassLoader(urls, InvokeParser.class.getClassLoader());
            // 根据参数加载自定义解析类
            Class<?> clazz = Class.forName(parserConfig.getJarMainClass(), true, child);

            // The class needs a public constructor with exactly these two parameter types and must
            // implement ParserHandler; otherwise the lookup or the cast fails into the catch.
            Constructor<?> constructor = clazz.getConstructor(ParserConfig.class, IConnection.class);
            return (ParserHandler) constructor.newInstance(parserConfig, writerConnection);
        } catch (Exception e) {
            System.out.println("通过反射方式创建" + parserConfig.getJarMainClass() + "类异常：" + e.getMessage() + "，程序终止！");
            System.exit(-1);
        }
        return null;
    }



}
