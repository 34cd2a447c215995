package com.evbevio.cyrivel.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.evbevio.cyrivel.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SchedulerService extends JobService {
    public SchedulerService() {
    }

    /**
     * The entry point to your Job. Implementations should offload work to another thread of
     * execution as soon as possible.
     * <p>
     * This is called by the Android system to inform your application that there is work that needs
     * to begin.
     *
     * @return {@code true} if your service will continue running, work will continue on another
     * thread. In this case, you must later call {@link #jobFinished(JobParameters, boolean)} to inform the
     * Android system that all the work has been completed. {@code false} means that this job has
     * completed its work.
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        SharedPreferences preferences =
                getSharedPreferences(getClass().getSimpleName(),MODE_PRIVATE);
        long lastTime = preferences.getLong("last_scheduler_time",0);
        long now = System.currentTimeMillis();
        // Runs less than 10 seconds after the last recorded run are treated as a burst: they are
        // only logged, and no broadcast is sent. The first run always passes, because the missing
        // time reads as 0.
        if (now - lastTime >= 10 * 1000){
            sendBroadcast(new Intent("com.evbevio.cyrivel.action.UPLOAD_LOCATION"));
            Intent service = new Intent("com.evbevio.cyrivel.receiver.action.KEEP_LIVE");
            service.putExtra("reason","SchedulerService"+ now);
            sendBroadcast(service);

            // commit writes synchronously, so the new time is stored before the next job can read
            // it.
            if(preferences.edit().putLong("last_scheduler_time",now).commit()) {
                final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:MM:ss",
                        Locale.getDefault());
                final String date = format.format(now);
                final String msg = "定时任务" + date;
                LogUtil.f("Cyrivel",msg);
            }
        } else {
            final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:MM:ss",
                    Locale.getDefault());
            final String nowString = format.format(new Date(now));
            final String lastString = format.format(new Date(lastTime));
            final String msg = "多次定时任务一起执行:now="
                    + nowString + ",last=" + lastString;
            LogUtil.f("Cyrivel",msg);
        }
        jobFinished(params,true);
        // false tells the system that all work was done inside this call.
        return false;
    }

    /**
     * This method is called if the system has determined that you must stop execution of your job
     * even before you've had a chance to call {@link #jobFinished(JobParameters, boolean)}.
     * <p>
     * <p>This will happen if the requirements specified at schedule time are no longer met. For
     * example you may have requested WiFi with
     * {@link JobInfo.Builder#setRequiredNetworkType(int)}, yet while your
     * job was executing the user toggled WiFi. Another example is if you had specified
     * {@link JobInfo.Builder#setRequiresDeviceIdle(boolean)}, and the phone left its
     * idle maintenance window. You are solely responsible for the behaviour of your application
     * upon receipt of this message; your app will likely start to misbehave if you ignore it.</p>
     * <p>
     * <p>Once this method is called, you no longer have network access.
     * <p>
     * <p>Note that this will <b>not</b> get called if you have called {@link #jobFinished(JobParameters, boolean)} with
     * the {@link JobParameters} object passed here.</p>
     *
     * @param params
     * @return {@code true} to indicate to the JobManager whether you'd like to reschedule
     * this job based on the retry criteria provided at at schedule-time. {@code false} to
     * drop the job. Regardless of the value returned, your job must stop executing.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule after a forced stop.
        return false;
    }
}
