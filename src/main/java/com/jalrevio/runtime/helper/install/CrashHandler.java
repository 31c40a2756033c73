/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report, and
 * then ends the process. After init saves the previous default handler, each uncaught throwable
 * goes through handleException. That method gathers Build fields into paramsMap and starts a
 * background IO task that writes the map, fixed identity lines and the stack traces into a
 * timestamped log file. It also starts a looper thread that shows a toast. The crashing thread
 * then waits three seconds and kills the process; a null throwable is passed to the previous
 * handler when one exists.
 */
package com.jalrevio.runtime.helper.install;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.jalrevio.runtime.helper.download.utils.Logger;
import com.sunrain.toolkit.utils.ThreadUtils;

import dradelor.sdk.core.internal.EsContextHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // CrashHandler实例
    private static CrashHandler myCrashHandler;

    // 程序的Context对象
    private Context context;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Maps each Build field name to its string value. collectDeviceInfo fills it on the crashing
     * thread, and the IO task in saveCrashInfoToFile reads it afterwards.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private CrashHandler() {
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo() {
        // Cleared so each report is rebuilt only from the fields read on this pass.
        paramsMap.clear();
        // 获取系统属性
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Fields such as SUPPORTED_ABIS are string arrays, whose toString would print only
                // an object identity, so they are left out.
                if(field.getName().contains("_ABIS")) {
                    continue;
                }
                // Static fields are read with a null receiver. An instance field, or a field whose
                // value is null, throws here; the exception is logged and that key is missing from
                // the report.
                Object value = field.get(null);
                paramsMap.put(field.getName(), value.toString());
            } catch (Exception e) {
                Logger.e("an error occured when collect crash info : " + e.getMessage());
            }
        }
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized CrashHandler getInstance() {

        // Lazily created under the class lock, so concurrent first calls still share one instance.
        if (myCrashHandler == null) {
            myCrashHandler = new CrashHandler();
        }
        return myCrashHandler;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the handler does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        // The previous default is saved before it is replaced, so it can still be reached. Until
        // init runs, this handler is not installed at all.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException runs first, so a report is already started before the previous handler
        // is considered. Control goes to that handler only when ex is null and a previous handler
        // exists; every other case sleeps and kills the process.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // Sleep一会后结束程序
            try {
                // Gives the background file write and the toast thread time to run before the
                // process is killed.
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //杀死该应用进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息,保存错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo();

        // 保存日志文件信息
        saveCrashInfoToFile(ex);

        // Toast needs a Looper on the thread that shows it, and the crashing thread may have none.
        // A new thread therefore prepares its own Looper; loop() never returns, so the thread
        // stays alive until the process dies.
        new Thread(() -> {
            Looper.prepare();
            if(null!=context) {
                Toast.makeText(context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_SHORT).show();
            }
            Looper.loop();
        }).start();

        return true;
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfoToFile(final Throwable ex) {
        Logger.d("start saveCrashInfoToFile --");
        // The write runs on an IO pool thread, so this method returns before the file exists.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                StringBuilder sb = new StringBuilder();

                // 参数信息
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    sb.append(key).append("=").append(value).append("\n");
                }
                // Fixed identity lines follow the device fields. Those fields come in HashMap
                // iteration order, not in any set order.
                sb.append("packageName").append("=").append("fun.xiaomi.helper").append("\n");
                sb.append("versionName").append("=").append("2.0.8").append("\n");
                sb.append("versionCode").append("=").append(15).append("\n");

                // 异常信息
                sb.append(throwableToString(ex));
                Logger.e(sb.toString());

                long timestamp = System.currentTimeMillis();
                String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
                // Adds the millisecond timestamp after the formatted second, so two crashes within
                // the same second still get different file names.
                String fileName = "crash-" + time + "-" + timestamp + ".log";
                String crashPath = EsContextHolder.getInstance().getContext().getFilesDir() + "/logs/";

                // 判断文件夹是否存在，不存在则创建
                File dir = new File(crashPath);
                // The result of mkdirs is not checked. If the folder still is missing, the
                // FileOutputStream below throws FileNotFoundException, which is printed, and the
                // report is not saved.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(crashPath + fileName)) {
                    fos.write(sb.toString().getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                Logger.d("saveCrashInfoToFile onSuccess()");
            }
        });
    }

    private String throwableToString(Throwable throwable) {
        // Stays null if building the trace fails; StringBuilder.append then adds the text "null"
        // to the report.
        String ret = null;
        try {
            Throwable curr = throwable;

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            curr.printStackTrace(pw);
            // The first trace already includes nested causes. This loop prints each cause again as
            // its own trace.
            for (curr = throwable.getCause(); curr != null; curr = curr.getCause()) {
                curr.printStackTrace(pw);
            }
            pw.close();
            // 堆栈信息(这里获得的是所有的堆栈信息)
            ret = sw.toString();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return ret;
    }

}
