/*
 * Loads .properties files from the classpath, caches each one under its path, and answers key
 * lookups against them with defaults. The static initializer reads domain_control.properties. If
 * its online_address entry is exactly "true", online_domain.properties becomes the domain file;
 * otherwise offline_domain.properties is used. It then loads app_config.properties and writes the
 * toggle into preferences through SohuApplication.getInstance(), so the application object must
 * already exist when this class is first used. getDomainValue and getAppConfigValue read the
 * selected files, and switchOnlineUrlToOfflineUrlToggle can later change which domain file is
 * used.
 */
package com.sohu.sohuacademy.system;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohuacademy.preference.PreferenceTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * 各种Properties配置文件加载工具
 */
public class PropertiesHelper {
    private static final String TAG = PropertiesHelper.class.getSimpleName();
    @SuppressWarnings("unused")
    public static String API_FILM_DOMIAN = "api_film_domain";
    @SuppressWarnings("unused")
    public static String API_STORE_DOMIAN = "api_store_domain";
    public static String M_PASSPORT = "m_passport";
    @SuppressWarnings("unused")
    public static String USER_REGISTRATION = "user_registration";
    public static String SOHU_H5 = "sohu_h5";
    public static String SHOW_LOG = "showLog";
    @SuppressWarnings("unused")
    public static String SOHU_PUSH = "sohu_push";
    @SuppressWarnings("unused")
    public static String MOBILE_KEY = "mobile_key";

    // 是否开启在线地址切换按钮
    public static final String ADDRESS_TOGGLE = "online_address";
    // domainControl属性文件
    public static final String PROPERTIES_DOMAIN_CONTROL_PATH = "/assets/domain_control.properties";
    // 正式环境地址properties文件
    public static final String PROPERTIES_DOMAIN_ONLINE_PATH = "/assets/online_domain.properties";
    // 测试环境地址properties文件
    public static final String PROPERTIES_DOMAIN_OFFLINE_PATH = "/assets/offline_domain.properties";
    // APP配置文件properties文件
    public static final String PROPERTIES_APP_CONFIG = "/assets/app_config.properties";
    // common的properties文件
    public static final String PROPERTIES_COMMON_PATH = "/assets/common.properties";
    // 视频相关的properties文件
    public static final String PROPERTIES_VIDEO_PATH = "/assets/recommend.properties";

    public static String APP_CONFIG_PLATFORM_ID = "platform_Id";
    @SuppressWarnings("unused")
    public static String APP_CONFIG_APP_ID = "app_Id";
    public static String APP_CONFIG_VENDOR_ID = "vendor_Id";// 安装包渠道号
    public static String APP_CONFIG_PN = "pn";
    public static String APP_CONFIG_CHANNEL_ID = "channel_Id";
    public static String PARTNERNO = "partnerNo";
    public static String BUILDNO = "buildNo";
    /* 存放properties解析之后的HashMap的key为properties文件路径，value为properties */
    private static HashMap<String, Properties> propertiesMap = new HashMap<String, Properties>();

    /* 域名控制是否是在线环境的properties */
    private static Properties domainProperties = null;
    /* APP配置文件properties，其中包括：版本号、pn等 */
    private static Properties appConfigProperties = null;
    static {
        /* 域名控制是否是在线环境的properties */
        Properties properties = getProperties(PROPERTIES_DOMAIN_CONTROL_PATH);
        // getProperties returns an empty Properties for a file that cannot be found, so a missing
        // toggle here just reads as null.
        String onlineUrlToggle = properties.getProperty(ADDRESS_TOGGLE);

        // The comparison is exact, so "TRUE", " true" or a missing entry all select the offline
        // file.
        if ("true".equals(onlineUrlToggle)) {
            domainProperties = getProperties(PROPERTIES_DOMAIN_ONLINE_PATH);
        } else {
            domainProperties = getProperties(PROPERTIES_DOMAIN_OFFLINE_PATH);
        }

        appConfigProperties = getProperties(PROPERTIES_APP_CONFIG);
        // Stores the same decision as a boolean preference, using the instance that
        // SohuApplication's constructor saved.
        PreferenceTools.updateOnlineUrlToggle(SohuApplication.getInstance(), "true".equals(onlineUrlToggle));
    }

    /**
     * <b>function:</b>根据key值获取app_config.properties中的value
     * 
     * @param key
     *            要获取的key值
     * @param defaut
     *            默认值
     * @return
     */
    public static String getAppConfigValue(String key, String defaut) {
        String value = defaut;
        if (appConfigProperties != null) {
            value = appConfigProperties.getProperty(key);
            // An empty stored value also falls back: a line "pn=" with default "1" yields "1".
            if (StringUtils.isEmpty(value)) {
                value = defaut;
            }
        }

        return value;
    }

    /**
     * 
     * <b>function:</b>根据key值获取domain_offline或域名.properties配置文件中的value
     * 
     * @param key
     *            key值
     * @param defaultValue
     *            默认值
     * @return
     */
    public static String getDomainValue(String key, String defaultValue) {
        // Reads whichever domain file is current, whether chosen by the static initializer or
        // replaced later by switchOnlineUrlToOfflineUrlToggle; an empty value falls back to
        // defaultValue.
        String value = defaultValue;
        if (domainProperties != null) {
            value = domainProperties.getProperty(key);
            if (StringUtils.isEmpty(value)) {
                value = defaultValue;
            }
        }

        return value;
    }

    /**
     * 
     * <b>function:</b>返回APP的properties文件
     * 
     * @param key
     *            properties文件路径
     * @return
     */
    public static Properties getProperties(String key) {
        // On a cache miss the file is loaded through loadProperties and stored under its path, so
        // later calls with the same path return that object, including an empty one for a missing
        // file.
        Properties properties = propertiesMap.get(key);
        if (properties == null) {
            synchronized (propertiesMap) {
                if (properties == null) {
                    synchronized (propertiesMap) {
                        properties = loadProperties(key);
                        propertiesMap.put(key, properties);
                    }
                }
            }
        }
        return properties;
    }

    /**
     * 
     * <b>function:</b>根据properties文件和key，获得properties文件中valuekey的value值
     * 
     * @param key
     *            properties文件路径
     * @param valuekey
     *            key值
     * @return
     */
    public static String getValueA(String key, String valuekey) {
        // Uses the same load-and-cache path as getProperties, then returns one entry; for example,
        // getValueA(PROPERTIES_DOMAIN_CONTROL_PATH, SHOW_LOG) gives the showLog entry, or null if
        // it is absent.
        Properties properties = propertiesMap.get(key);

        if (properties == null) {
            synchronized (propertiesMap) {
                if (properties == null) {
                    synchronized (propertiesMap) {
                        properties = loadProperties(key);
                        propertiesMap.put(key, properties);
                    }
                }
            }
        }

        return properties == null ? null : properties.getProperty(valuekey);
    }

    /*
     * 是否开启在线地址切换按钮。修改domain_control中的online_address
     * 
     * @return
     */
    public static boolean isOnlineUrlToggleOpen() {
        // Reads the cached domain_control file, so the result reflects that file and not a later
        // switchOnlineUrlToOfflineUrlToggle call.
        Properties properties = getProperties(PROPERTIES_DOMAIN_CONTROL_PATH);
        String onlineUrlToggle = properties.getProperty(ADDRESS_TOGGLE);

        return "true".equals(onlineUrlToggle);
    }

    /**
     * Builds a fresh Properties and never returns null; an empty path, a resource that cannot be
     * found, or an IOException during load leaves it empty or partly filled.
     */
    private static Properties loadProperties(String key) {
        Properties properties = new Properties();
        if (StringUtils.isEmpty(key)) {
            return properties;
        }

        // The leading "/" makes getResourceAsStream resolve the path from the classpath root, not
        // from this class's package.
        InputStream is = PropertiesHelper.class.getResourceAsStream(key);

        try {
            if (is != null) {
                try {
                    properties.load(is);
                } catch (IOException e) {
                    LogUtils.e(TAG, "loadProperties发生异常!!!", e);
                }
            }
        } finally {
            // Closing in finally releases the stream even when load fails; a failure to close is
            // only logged.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "loadProperties发生异常!!!", e);
            }
        }
        return properties;
    }

    /**
     * true points domain lookups at the offline file and false at the online file; only
     * domainProperties changes, not the stored preference.
     */
    public static void switchOnlineUrlToOfflineUrlToggle(boolean toggleToOffline) {
        if (!toggleToOffline) {
            domainProperties = getProperties(PROPERTIES_DOMAIN_ONLINE_PATH);
        } else {
            domainProperties = getProperties(PROPERTIES_DOMAIN_OFFLINE_PATH);
        }
    }
}
