/*
 * Installs itself as the default uncaught-exception handler, chained to the handler that was set
 * before. On a crash it writes device info and the stack trace to a file in the trace folder,
 * named by the MD5 of the trace text. An identical trace reuses its file and only adds a date
 * line. init must be called for any of this to take effect.
 */
package com.sohu.sohuacademy.system;

import com.android.sohu.sdk.common.toolbox.DeviceUtils;
import com.android.sohu.sdk.common.toolbox.EncodeUtils;
import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StorageUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler in place before init; it may be null.
     */
    private Thread.UncaughtExceptionHandler myCrashHandler;

    private String getDeviceInfo() {

        String manufacturer = DeviceUtils.getManufacturer();
        String model = DeviceUtils.getBuildModel();
        int sdkInt = DeviceUtils.getSdkInt();
        int processNum = DeviceUtils.getProcessorNumber();

        // The trailing blank lines separate this header from the stack trace in the file.
        String deviceInfo = "Manufacturer : " + manufacturer + "\n" + 
                "Model : " + model + "\n" + 
                "SdkInt : " + sdkInt + "\n" + 
                "ProcessorNumber : " + processNum + "\n" + "\n" + "\n";

        return deviceInfo;
    }

    private String getErrorInfo(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace writes the full trace, including causes. Closing the PrintWriter flushes
        // it into the StringWriter before it is read.
        ex.printStackTrace(pw);
        pw.close();

        String error = writer.toString();

        return error;
    }

    public void init() {
        // Read before the replacement below; reading it afterwards would store this handler itself
        // and loop on the chained call.
        myCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String deviceInfo = getDeviceInfo();
        String errorInfo = getErrorInfo(ex);
        // The name depends on the whole trace text, so the same stack with a different message
        // gets a separate file.
        String errorMd5 = EncodeUtils.encodeMD5(errorInfo);
        String fileName = errorMd5 + ".txt";

        if (StorageUtils.isSDCardExists()) {
            // Formats the local time of the crash, not a value taken from the exception.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String dateInfo = format.format(new Date());
            String rootDir = AppConstants.APP_TRACE_DIRECTORY;
            String filePath = rootDir + fileName;

            File rootFile = new File(rootDir);

            // A folder that can't be made skips only the write; the crash still goes on below.
            if (rootFile.exists() || rootFile.mkdirs()) {
                File file = new File(filePath);
                // A repeat writes only the date line, passing true. The first occurrence writes
                // device info, trace and date, passing false.
                if (file.exists()) {
                    dateInfo = "\n" +
                            "Exception occurs again, date is :" + dateInfo;
                    FileUtils.writeFile(filePath, dateInfo, true);
                } else {
                    dateInfo = "\n" +
                            "Exception occurs first time, date is :" + dateInfo;
                    String trace = deviceInfo + errorInfo + dateInfo;
                    FileUtils.writeFile(filePath, trace, false);
                }
            }

        }
        
        // The previous handler is always called, so the crash ends the process as before; the
        // exception is logged only when LogUtils.isDebug() is true.
        if (myCrashHandler != null) {
            myCrashHandler.uncaughtException(thread, ex);
        }

        // Runs after the previous handler returns. If that handler ends the process, this log does
        // not happen.
        if (LogUtils.isDebug()) {
            LogUtils.e(ex);
        }
    }
}
