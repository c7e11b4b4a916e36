/*
 * Shared constants for the app: intent and bundle keys, server base addresses and the page URLs
 * built from them, MQTT settings, the database name, and grade and subject ids with their display
 * names, which DBHelper uses to seed the bookRecord table. The base address is picked by isDebug
 * and can be overridden by the belvetra.server system property. The URL fields are computed once
 * when this class is first loaded, so the property must be set before any member of Data is first
 * used.
 */
package com.belvetra.constants;

public class Data {

    public static final String ERROR_CODE = "FYT000";

    public static final String URL = "URL";

    public static final String TOPIC = "TOPIC";

    public static final String LESSIONCONTAIN = "LESSIONCONTAIN";

    public static final String TOPICID = "TOPICID";

    // 返回码
    public final static String RESULT_CODE = "RESULT_CODE";

    public final static String CLASSIDS = "CLASSIDS";

    public final static String CLASSTIME = "CLASSTIME";

    public final static String BOOKRECORD = "BOOKRECORD";

    // 错误信息
    public final static String RESULT_MESSAGE = "Message";

    public final static int TIME_OUT = 20000;

    /**
     * 存放的共享文件名称
     */
    public static String SharedPreferencesSettingName = "Setting";
    /**
     * ip
     */
    private static String NORMAL_URL = "http://app-server.example:7072/appserver/web/app/";

    /**
     * Production addresses are chosen when isDebug is false; the TEST pair below is used when it
     * is true.
     */
    private static String NORMAL_WEB_URL = "http://app-server.example:7072/appserver/web/";
    private static String TEST_URL = "http://203.0.113.10:8081/appserver/web/app/";
    private static String TEST_WEB_URL = "http://203.0.113.10:8081/appserver/web/";
    /**
     * A compile-time constant, so GetIP and GetWebIP return the production addresses unless
     * belvetra.server is set.
     */
    public final static boolean isDebug = false;

    /**
     * 设置了系统属性belvetra.server（如http://127.0.0.1:7072）时，用它替换地址中的协议、主机和端口
     */
    private static String server(String url) {
        String server = System.getProperty("belvetra.server");
        return server == null ? url : url.replaceFirst("^http://[^/]+", server);
    }

    /**
     * web页面地址
     */
    public static String GetWebIP() {
        // Base for the HTML page URLs; ends with a slash, so relative paths are appended directly.
        return server(isDebug ? TEST_WEB_URL : NORMAL_WEB_URL);
    }

    /**
     * api接口地址
     */
    public static String GetIP() {
        // Base for API calls; the same as the web base plus app/.
        return server(isDebug ? TEST_URL : NORMAL_URL);
    }

    /**
     * Built once when the class loads; changing belvetra.server later does not change this or the
     * other derived URLs.
     */
    public static String H5URL = GetWebIP() + "app/topic/toHomeworkShow.form";

    /**
     * 离线状态
     */
    public static String OFF_LINE = "-1";
    /**
     * 加密字符串
     */
    public static String ENCRYPTSTRING = "ENCRYPT_KEY_PLACEHOLDER";
    /**
     * 服务质量为2
     */
    public static int MQTT_QOS = 2;
    /**
     * 是否为持久连接
     */
    public static boolean MQTT_cleanSession = false;

    /**
     * Grade ids 1 to 6 pair with the grade-name constants below; DBInit inserts each pair with
     * each of the three subjects.
     */
    public static final String LIUINIANJIID = "6";

    public static final String YINIANJI = "一年级";

    public static final String ERNIANJI = "二年级";

    public static final String SANNIANJI = "三年级";

    public static final String SINIANJI = "四年级";

    public static final String WUNIANJI = "五年级";

    public static final String LIUINIANJI = "六年级";

    public static final String WUNIANJIID = "5";

    public static final String SINIANJIID = "4";

    public static final String SANNIANJIID = "3";

    public static final String ERNIANJIID = "2";

    public static final String YINIANJIID = "1";

    public static final String TEACHERINFOTYPE = "TEACHERINFOTYPE";

    public static final String STUDENTINFOTYPE = "STUDENTINFOTYPE";

    public static final String TEACHERINFO = "TEACHERINFO";

    public static final String STUDENTINFO = "STUDENTINFO";
    /**
     * 数据库名称
     */
    public static String DATABASE = "FYTDB";

    /**
     * 浏览基础回看
     */
    public static String QUESTIONDETIAL = GetWebIP()
            + "app/topic/toAppShow.form";
    /**
     * 听力的路径
     */
    public static String LISTENING_URL = GetWebIP() + "audio/toAppShow.form";

    /**
     * 浏览每天一题
     */
    public static String EVERYDAYLISTENING_URL = GetWebIP() + "listening/toAppShow.form";
    /** ABOUT页面URL */
    public static String ABOUT_URL = GetWebIP() + "fyt/about/about.parent.html";


    /**
     * 数学科目ID
     */
    public static final String SHUXUEID = "2";

    /**
     * 语文科目ID
     */
    public static final String YUWENID = "1";

    /**
     * 英语科目ID
     */
    public static final String YINGYUID = "3";
    /**
     * 数学科目
     */
    public static final String SHUXUE = "数学";

    /**
     * 语文科目
     */
    public static final String YUWEN = "语文";

    /**
     * 英语科目
     */
    public static final String YINGYU = "英语";

    /**
     * Key constant, like the other string keys in this class.
     */
    public static final String MESSAGEMODEL = "MESSAGEMODEL";

}
