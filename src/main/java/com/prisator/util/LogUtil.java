/*
 * Wraps android.util.Log so that every message goes out under the single tag "MQLog", with any
 * caller tag moved into the message text as a bracketed prefix. The level constants match Log's
 * priority values 2 to 6, and the message-only forms forward a null tag.
 */
package com.prisator.util;

import android.util.Log;

public class LogUtil {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARNING = 5;
    public static final int ERROR = 6;
    public static final int DISABLED = 7;


    /**
     * Set only by this initializer within the class, so with VERBOSE every level passes its gate.
     */
    private static int mLevel = VERBOSE;

    private static final String TAG  = "MQLog";

    private LogUtil() {
    }

    public static void d(String msg){
        d(null,msg);
    }

    public  static void e(String msg){
        e(null,msg);
    }

    public static void i(String msg){
        i(null,msg);
    }

    public static void v(String msg){
        v(null,msg);
    }

    public static void w(String msg){
        w(null,msg);
    }

    /**
     * A call logs when mLevel is at or below the call's level; for example, mLevel INFO (4) passes
     * i, w and e but drops d and v.
     */
    public static void d(String tag, String msg){
        if(mLevel <= DEBUG)
            Log.d(TAG,addPrefix(tag,msg));
    }

    public static void e(String tag, String msg){
        if(mLevel <= ERROR)
            Log.e(TAG,addPrefix(tag,msg));
    }

    public static void i(String tag, String msg){
        if(mLevel <= INFO)
            Log.i(TAG,addPrefix(tag,msg));
    }

    public static void v(String tag, String msg){
        if(mLevel <= VERBOSE)
            Log.v(TAG,addPrefix(tag,msg));
    }

    public static void w(String tag, String msg){
        if(mLevel <= WARNING)
            Log.w(TAG,addPrefix(tag,msg));
    }

    /**
     * The Throwable forms test only mLevel >= VERBOSE, not their own level, and they pass tr to
     * Log so its stack trace is appended.
     */
    public static void d(String tag, String msg,Throwable tr){
        if(mLevel >= VERBOSE)
            Log.d(TAG,addPrefix(tag,msg),tr);
    }

    public static void e(String tag, String msg,Throwable tr){
        if(mLevel >= VERBOSE)
            Log.e(TAG,addPrefix(tag,msg),tr);
    }

    public static void i(String tag, String msg,Throwable tr){
        if(mLevel >= VERBOSE)
            Log.i(TAG,addPrefix(tag,msg),tr);
    }

    public static void v(String tag, String msg,Throwable tr){
        if(mLevel >= VERBOSE)
            Log.v(TAG,addPrefix(tag,msg),tr);
    }

    public static void w(String tag, String msg,Throwable tr){
        if(mLevel >= VERBOSE)
            Log.w(TAG,addPrefix(tag,msg),tr);
    }

    public static void d(String msg, Throwable tr){
        d(null,msg,tr);
    }

    public  static void e(String msg, Throwable tr){
        e(null,msg,tr);
    }

    public static void i(String msg, Throwable tr){
        i(null,msg,tr);
    }

    public static void v(String msg, Throwable tr){
        v(null,msg,tr);
    }

    public static void w(String msg, Throwable tr){
        w(null,msg,tr);
    }

    /**
     * Example: tag "Net" with msg "ok" gives "[Net] ok"; a null or empty tag returns msg
     * unchanged.
     */
    private static String addPrefix(String tag, String msg){
        if(tag != null && tag.length() > 0){
            return "[" + tag + "] " + msg;
        }
        return msg;

    }







}
