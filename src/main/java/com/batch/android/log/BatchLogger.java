package com.batch.android.log;

import android.util.Log;

import com.batch.android.LoggerDelegate;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class BatchLogger
{

    public static final String defaultTag = "Batch";
    public static final String internalTag = "BatchInternal";

    /**
     * Gets a copy of every message that passes the internal filter, after logcat. While this is
     * null, messages only go to logcat.
     */
    public static LoggerDelegate delegate;

    /**
     * Stays false until the static initializer or initDebugEnabled sets it. While false, every
     * message flagged internal is dropped at every level.
     */
    public static boolean debugEnabled = false;

    /**
     * debugEnabled is read once, when the class loads, so later changes to the log level of the
     * BatchInternal tag have no effect until initDebugEnabled runs again.
     */
    static
    {
        //Init the debugEnabled field once, so that we don't call into the Android SDK
        //every time we need to know the log level of the internal tag.

        Logger.d( "Batch|SafeDK: Execution> Lcom/batch/android/c/p;-><clinit>()V" );
        // initDebugEnabled runs only when this check passes; otherwise debugEnabled keeps its
        // default of false and every internal message is dropped.
        if ( DexBridge.isSDKEnabled( "com.batch" ) )
        {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure( "com.batch", "Lcom/batch/android/c/p;-><clinit>()V" );
            initDebugEnabled();
            instance.stopMeasure( "Lcom/batch/android/c/p;-><clinit>()V" );
        }
    }

    /**
     * Init the debugEnabled field.
     */
    static void initDebugEnabled()
    {
        debugEnabled = isDebugLoggable();
    }

    /**
     * Do we have debug logs enabled
     *
     * @return Debug logs must be visible
     */
    private static boolean isDebugLoggable()
    {
        // Android's default level for a tag is INFO, so this returns false unless the
        // BatchInternal tag's level was raised to DEBUG or lower, for example through the log.tag
        // system property.
        return Log.isLoggable( internalTag, Log.DEBUG );
    }

    /**
     * Log an error message with an exception
     *
     * @param tag       Override the default tag
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Error message will also be printed into stream
     */
    public static void error( String tag, boolean internal, String msg, Throwable exception )
    {
        // Internal messages are dropped unless debugEnabled is set; public ones always reach
        // logcat and the delegate. This check must stay first, or the delegate would also receive
        // internal messages that logcat never shows.
        if ( internal && !debugEnabled )
        {
            return;
        }

        Log.e( tag, msg, exception );

        // Checked on every call, so the delegate can be set or cleared at any time; the delegate
        // gets the same tag, message and exception as logcat.
        if ( delegate != null )
        {
            delegate.error( tag, msg, exception );
        }
    }

    /**
     * Log an internal error message with an exception
     *
     * @param tag       Override the default tag
     * @param msg       Specifies the message text
     * @param exception Error message will also be printed into stream
     */
    public static void error( String tag, String msg, Throwable exception )
    {
        // Overloads without an internal flag count as internal, so this stays silent unless
        // debugEnabled is set, even with a custom tag.
        error( tag, true, msg, exception );
    }

    /**
     * Log an internal error message
     *
     * @param tag Override the default tag
     * @param msg Specifies the message text
     */
    public static void error( String tag, String msg )
    {
        error( tag, msg, (Throwable) null );
    }

    /**
     * Log an internal error message with an exception
     *
     * @param msg       Specifies the message text
     * @param exception Error message will also be printed into stream
     */
    public static void error( String msg, Throwable exception )
    {
        error( tagFor( true ), msg, exception );
    }

    /**
     * Log an error message with an exception
     *
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Error message will also be printed into stream
     */
    public static void error( boolean internal, String msg, Throwable exception )
    {
        // The tag follows the flag: true gives BatchInternal, false gives Batch.
        error( tagFor( internal ), internal, msg, exception );
    }

    /**
     * Log an internal error message
     *
     * @param msg Specifies the message text
     */
    public static void error( String msg )
    {
        error( tagFor( true ), msg, (Throwable) null );
    }

    /**
     * Log an error message
     *
     * @param internal Internal can be removed from the log
     * @param msg      Specifies the message text
     */
    public static void error( boolean internal, String msg )
    {
        error( tagFor( internal ), internal, msg, (Throwable) null );
    }

    /**
     * Log a warn message with an exception
     *
     * @param tag       Override the default tag
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Errors message will also be printed into stream
     */
    public static void warn( String tag, boolean internal, String msg, Throwable exception )
    {
        // Same filter as error: internal warnings need debugEnabled, public ones are always
        // written.
        if ( internal && !debugEnabled )
        {
            return;
        }

        Log.w( tag, msg, exception );

        if ( delegate != null )
        {
            delegate.warn( tag, msg, exception );
        }
    }

    /**
     * Log an internal warn message with exception
     *
     * @param tag       Override the default tag
     * @param msg       Specifies the message text
     * @param exception Errors message will also be printed into stream
     */
    public static void warn( String tag, String msg, Throwable exception )
    {
        // Treated as internal, like the matching error overload.
        warn( tag, true, msg, exception );
    }

    /**
     * Log an internal warn message
     *
     * @param tag Override the default tag
     * @param msg Specifies the message text
     */
    public static void warn( String tag, String msg )
    {
        warn( tag, msg, null );
    }

    @SuppressWarnings( "unused" )
    public static void warn( String msg, Throwable exception )
    {
        warn( tagFor( true ), msg, exception );
    }

    /**
     * Log a warn message with an exception
     *
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Errors message will also be printed into stream
     */
    public static void warn( boolean internal, String msg, Throwable exception )
    {
        warn( tagFor( internal ), internal, msg, exception );
    }

    /**
     * Log a warn message
     *
     * @param internal Internal can be removed from the log
     * @param msg      Specifies the message text
     */
    public static void warn( boolean internal, String msg )
    {
        warn( tagFor( internal ), internal, msg, (Throwable) null );
    }

    /**
     * Log an internal warn message
     *
     * @param msg Specifies the message texts
     */
    public static void warn( String msg )
    {
        warn( tagFor( true ), msg, (Throwable) null );
    }

    public static void debug( String tag, boolean internal, String msg, Throwable exception )
    {
        // Same filter as error: internal debug messages need debugEnabled; public ones are written
        // even without it.
        if ( internal && !debugEnabled )
        {
            return;
        }

        Log.d( tag, msg, exception );

        if ( delegate != null )
        {
            delegate.debug( tag, msg, exception );
        }
    }

    /**
     * Log an internal debug message with an exception
     *
     * @param tag       Override the default tag
     * @param msg       Specifies the message text
     * @param exception Debug message will also be printed into stream
     */
    public static void debug( String tag, String msg, Throwable exception )
    {
        // Treated as internal, so it is silent unless debugEnabled is set.
        debug( tag, true, msg, exception );
    }

    /**
     * Log an internal debug message
     *
     * @param tag Override the default tag
     * @param msg Specifies the message text
     */
    public static void debug( String tag, String msg )
    {
        debug( tag, msg, (Throwable) null );
    }

    /**
     * Log a debug message with an exception
     *
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Debug message will also be printed into stream
     */
    public static void debug( boolean internal, String msg, Throwable exception )
    {
        debug( tagFor( internal ), internal, msg, exception );
    }

    /**
     * Log an internal debug message with an exception
     *
     * @param msg       Specifies the message text
     * @param exception Debug message will also be printed into stream
     */
    @SuppressWarnings( "unused" )
    public static void debug( String msg, Throwable exception )
    {
        debug( tagFor( true ), msg, exception );
    }

    /**
     * Log a debug message
     *
     * @param internal Internal can be removed from the log
     * @param msg      Specifies the message text
     */
    public static void debug( boolean internal, String msg )
    {
        debug( tagFor( internal ), internal, msg, (Throwable) null );
    }

    /**
     * Log an internal debug message
     *
     * @param msg Specifies the message text
     */
    public static void debug( String msg )
    {
        debug( tagFor( true ), msg, (Throwable) null );
    }

    public static void info( String tag, boolean internal, String msg, Throwable exception )
    {
        // Same filter as error: public info messages bypass debugEnabled.
        if ( internal && !debugEnabled )
        {
            return;
        }

        Log.i( tag, msg, exception );

        if ( delegate != null )
        {
            delegate.info( tag, msg, exception );
        }
    }

    /**
     * Log an internal info message with an exception
     *
     * @param tag       Override the default tag
     * @param msg       Specifies the message text
     * @param exception Info message will also be printed into stream
     */
    public static void info( String tag, String msg, Throwable exception )
    {
        // Treated as internal, so it is silent unless debugEnabled is set.
        info( tag, true, msg, exception );
    }

    /**
     * Log an internal info message
     *
     * @param tag Override the default tag
     * @param msg Specifies the message text
     */
    public static void info( String tag, String msg )
    {
        info( tag, msg, (Throwable) null );
    }

    /**
     * Log a info message with an exception
     *
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Info message will also be printed into stream
     */
    public static void info( boolean internal, String msg, Throwable exception )
    {
        info( tagFor( internal ), internal, msg, exception );
    }

    /**
     * Log an internal info message with an exception
     *
     * @param msg       Specifies the message text
     * @param exception Info message will also be printed into stream
     */
    public static void info( String msg, Throwable exception )
    {
        info( tagFor( true ), msg, exception );
    }

    /**
     * Log an info message
     *
     * @param internal Internal can be removed from the log
     * @param msg      Specifies the message text
     */
    public static void info( boolean internal, String msg )
    {
        info( tagFor( internal ), internal, msg, (Throwable) null );
    }

    /**
     * Log an internal info message
     *
     * @param msg Specifies the message text
     */
    public static void info( String msg )
    {
        info( tagFor( true ), msg, (Throwable) null );
    }

    /**
     * Log a verbose message with an exception
     *
     * @param tag       Override the default tag
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Verbose message will also be printed into stream
     */
    public static void verbose( String tag, boolean internal, String msg, Throwable exception )
    {
        // Same filter as error: internal verbose messages need debugEnabled.
        if ( internal && !debugEnabled )
        {
            return;
        }

        Log.v( tag, msg, exception );

        if ( delegate != null )
        {
            delegate.verbose( tag, msg, exception );
        }
    }

    /**
     * Log an internal verbose message with an exception
     *
     * @param tag       Override the default tag
     * @param msg       Specifies the message text
     * @param exception Verbose message will also be printed into stream
     */
    public static void verbose( String tag, String msg, Throwable exception )
    {
        // Treated as internal, so it is silent unless debugEnabled is set.
        verbose( tag, true, msg, exception );
    }

    /**
     * Log an internal verbose message
     *
     * @param tag Override the default tag
     * @param msg Specifies the message text
     */
    public static void verbose( String tag, String msg )
    {
        verbose( tag, msg, (Throwable) null );
    }

    /**
     * Log a verbose message with an exception
     *
     * @param internal  Internal can be removed from the log
     * @param msg       Specifies the message text
     * @param exception Verbose message will also be printed into stream
     */
    public static void verbose( boolean internal, String msg, Throwable exception )
    {
        verbose( tagFor( internal ), internal, msg, exception );
    }

    /**
     * Log an internal verbose message with an exception
     */
    public static void verbose( String msg, Throwable exception )
    {
        verbose( tagFor( true ), msg, exception );
    }

    /**
     * Log a verbose message
     *
     * @param internal Internal can be removed from the log
     * @param msg      Specifies the message text
     */
    public static void verbose( boolean internal, String msg )
    {
        verbose( tagFor( internal ), internal, msg, (Throwable) null );
    }

    /**
     * Log an internal verbose message
     *
     * @param msg Specifies the message text
     */
    public static void verbose( String msg )
    {
        verbose( tagFor( true ), msg, (Throwable) null );
    }

    /**
     * Return an internal or public tag given the internal boolean
     *
     * @param internal Is the tag private to batch
     * @return Batch Sdk string
     */
    private static String tagFor( boolean internal )
    {
        // The tag only picks the logcat name; the internal flag passed alongside it is what
        // decides filtering.
        return internal ? internalTag : defaultTag;
    }
}
