/*
 * Reads an environment-specific properties file from the class path and builds the back-end
 * statistics URL from it. When the file or property is missing it returns null or an empty string
 * instead of throwing.
 */
package com.belverel.dolphin.common.logs;

import java.io.InputStream;
import java.util.Properties;

import org.apache.kerby.config.ConfigLoader;

/**
 * <p>
 * 获取配置文件
 * </p>
 */
public class LoadConfig {

    public static final String BACK_URL = "/datatask/stat/addStat";

    public static final String BACK_ADDRESS = "dolphin.fallback.address";

    /**
     * 从class路径下加载配置文件
     */
    public static Properties load() {

        Properties prop = new Properties();
        // With no env system property the file read is application-local.properties; with env set
        // to test it is application-test.properties.
        String env = System.getProperty("env", "local");
        String configFileName = "application-" + env + ".properties";
        try (InputStream input = ConfigLoader.class.getClassLoader()
                .getResourceAsStream(configFileName)) {
            if (input == null) {
                System.out.println("Sorry, unable to find " + configFileName);
                return null;
            }

            // load a properties file from class path, inside static method
            prop.load(input);

            return prop;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("加载配置文件异常" + ex.getMessage());
            return null;
        }
    }

    public static String getBackUrl(){
        Properties prop = LoadConfig.load();
        if(null!=prop && null!=prop.getProperty(BACK_ADDRESS)){
            // The configured address is joined directly to the fixed path, so it should not end
            // with a slash.
            return prop.getProperty(BACK_ADDRESS) + BACK_URL;
        }else{
            return "";
        }

    }


}
