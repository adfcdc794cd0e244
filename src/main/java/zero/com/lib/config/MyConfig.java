/*
 * Holds two class-name prefixes; handlerPackName followed by "80" spells the full name
 * zero.com.lib.handler.Handler80.
 */
package zero.com.lib.config;

public class MyConfig {


    /**
     * 协议类的类名前缀
     */
    public final static String protocelPackName = "zero.com.lib.protocel.Protocel";

    /**
     * 设备处理类的类名前缀
     */
    public final static String handlerPackName = "zero.com.lib.handler.Handler";
}
