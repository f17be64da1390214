/*
 * Schedules SendSmsService to start every day at 22:00 local time when a broadcast arrives and the
 * service is not already running. startService sets a repeating RTC_WAKEUP alarm whose first
 * firing is today at 22:00, or tomorrow at 22:00 once that has passed. isMyServiceRunning looks
 * for that class among the running services.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class SmsBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (!isMyServiceRunning(context)) {
	        startService(context);
    	}
    }
    
    public static void startService(Context context){
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentSent = new Intent(context, SendSmsService.class);
        // With request code 0 and no flags, a later call yields a matching PendingIntent, so
        // setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent pintent = PendingIntent.getService(context, 0, intentSent, 0);
    	
        int SMS_REPEAT_HOUR = 22;
    	int SMS_REPEAT_MINUTES = 0;
        
        Calendar calendar = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
         
        // The AM_PM, HOUR and HOUR_OF_DAY settings all name 22:00; milliseconds keep their current
        // value.
        calendar.set(Calendar.AM_PM, Calendar.PM);
        calendar.set(Calendar.HOUR, 10);
        calendar.set(Calendar.HOUR_OF_DAY, SMS_REPEAT_HOUR);
        calendar.set(Calendar.MINUTE, SMS_REPEAT_MINUTES);
        calendar.set(Calendar.SECOND, 0);
        
        long intendedTime = calendar.getTimeInMillis();
        long currentTime = current.getTimeInMillis();
        
        //check if the today's time is passed, to not repeat today
        if (intendedTime >= currentTime){
        	alarm.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, 
        			AlarmManager.INTERVAL_DAY, pintent);
        } else {
        	// At 23:15, today's 22:00 has passed, so the first alarm moves to 22:00 tomorrow; at
        	// 21:30 it would stay today.
        	calendar.add(Calendar.DATE, 1);
        	intendedTime = calendar.getTimeInMillis();
        	alarm.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, 
        	AlarmManager.INTERVAL_DAY, pintent);
        }
    }
    
    public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no match is cut off by the list
        // size.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SendSmsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
