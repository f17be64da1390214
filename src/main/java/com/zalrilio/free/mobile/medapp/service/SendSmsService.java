/*
 * Sends next-day appointment reminders by SMS and email, then stops itself. Each start reads the
 * two on/off flags and the sender account from the properties table, then loads the appointments
 * of the day after today through RendezVousService. ReminderStrart walks those appointments. One
 * that has a patient and is not yet marked sent gets an SMS when the SMS flag equals YES and a
 * phone number is set. It gets an email when the email flag equals YES and the sender account is
 * filled. It is then marked sent and saved, so a later start skips it.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.gsm.SmsManager;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.db.DatabaseManager;
import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.util.MailRemainder;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SendSmsService extends Service {

	private PropertiesService propertiesService;
	private RendezVousService rendezVousService;
	
	/**
	 * List of rendezVous to rappel.
	 */
	private List<RendezVousVO> rendezVousVOs;
	/**
	 * List of properties get from data base.
	 */
	private List<PropertiesVO> propertiesVOs;
	
	/**
	 * To get the statut of active send sms.
	 */
	private PropertiesVO smsReminderActiveStatut;
	
	/**
	 * To get the statut of active send mail.
	 */
	private PropertiesVO emailReminderActiveStatut;
	
	/**
	 * The email address of the android user.
	 */
	private String email;
	
	/**
	 * the password of the email adress of the android user.
	 */
	private String pwd;
	
	/**
	 * Overwritten with each appointment's SMS text, so it only ever holds the last message built.
	 */
	private String msg = "";
	
	private Date toDay;
	private Date tomorrowDate;
	
	/**
	 * Binding throws, so the service is only reached by being started, as through the
	 * PendingIntent.getService call in SmsBootReceiver.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Must run before RendezVousService is built, because its field initializers fetch the DAO
		// through DatabaseManager.getInstance().
		DatabaseManager.init(this);
		
		toDay = Calendar.getInstance().getTime();
		// Rounds the current time down to today's midnight; a start at 22:00:15.300 gives
		// 00:00:00.000 of the same day.
		Calendar cal = Calendar.getInstance();
	    cal.setTime(toDay);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.clear(Calendar.MINUTE);
	    cal.clear(Calendar.SECOND);
	    cal.clear(Calendar.MILLISECOND);
	    toDay = cal.getTime();
		
		tomorrowDate = UtilsPrivate.getNextDay(toDay);
		
		if(propertiesService == null){
			propertiesService = new PropertiesService();
		}try {
			// Each setting is taken from the first row stored under its key; a missing row or a
			// failed query leaves the field as it was, which is null on a first start.
			propertiesVOs = propertiesService.getProperties(MyPrivateConstants.SMS_AUTORISATION);
			if(propertiesVOs!=null && propertiesVOs.size()>0){
				this.smsReminderActiveStatut = propertiesVOs.get(0);
			}
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		
		try {
			propertiesVOs = propertiesService.getProperties(MyPrivateConstants.EMAIL_AUTORISATION);
			if(propertiesVOs!=null && propertiesVOs.size()>0){
				this.emailReminderActiveStatut = propertiesVOs.get(0);
			}
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		
		try {
			propertiesVOs = propertiesService.getProperties(MyPrivateConstants.EMAIL);
			if(propertiesVOs!=null && propertiesVOs.size()>0){
				this.email = propertiesVOs.get(0).getValue();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		try {
			propertiesVOs = propertiesService.getProperties(MyPrivateConstants.PWD);
			if(propertiesVOs!=null && propertiesVOs.size()>0){
				this.pwd = propertiesVOs.get(0).getValue();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if(rendezVousService == null){
			rendezVousService = new RendezVousService();
		}try {
			// getRendezVousOfDate moves tomorrowDate to its midnight in place and returns that
			// day's appointments, up to 1 ms before the next midnight, ordered by date.
			rendezVousVOs = rendezVousService.getRendezVousOfDate(tomorrowDate);
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

		// A flag counts as set here when its value is non-null; ReminderStrart then sends on a
		// channel only if the value equals YES.
		boolean isSmsReminderActive = smsReminderActiveStatut!= null ? smsReminderActiveStatut.getValue()!=null:false;
		boolean isEmailReminderActive = emailReminderActiveStatut!= null ? emailReminderActiveStatut.getValue()!=null:false;
		
		if(isSmsReminderActive || isEmailReminderActive){
			//send the message sms to user.
			ReminderStrart();
		}
		
		// The reminders are all sent above, so the service stops until the next alarm.
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Send the sms reminder to the patients.
	 */
	private void ReminderStrart(){
		String emailPatient, tel;
		for(RendezVousVO vo : rendezVousVOs){
			// Appointments already marked SMS_SENT are skipped, whichever channel, if any, sent
			// their reminder.
			boolean sentHistorique = false;
			
			if(vo.getEtat()!= null && vo.getEtat().equals(MyPrivateConstants.SMS_SENT)){
				sentHistorique = true;
			}
			
			//Check into the state 
			if(vo.getPatientVO()!= null && !sentHistorique){
				
				emailPatient = vo.getPatientVO().getEmail();
				tel = vo.getPatientVO().getTelephone();
				
				// A flag whose property row is missing counts as off.
				if(smsReminderActiveStatut != null && MyPrivateConstants.YES.equals(smsReminderActiveStatut.getValue())){
					if(tel!=null && !tel.isEmpty()){
						//send sms.
						msg = getResources().getString(R.string.sms_msg_send_select_label)+" "+UtilsPrivate.getDateFormatS2(vo.getDate())+" "+vo.getTime(getApplicationContext());
						sendSMS(tel, msg, vo);
					}
				}
				
				if(emailReminderActiveStatut != null && MyPrivateConstants.YES.equals(emailReminderActiveStatut.getValue())){
					if(email!=null && pwd!=null && !email.isEmpty() && !pwd.isEmpty()){
						sentEmailReminder(emailPatient, vo);
					}
				}
				// The mark is set even when neither channel sent anything, so the appointment is
				// not taken up again on a later start.
				vo.setEtat(MyPrivateConstants.SMS_SENT);
				rendezVousService.updateRendezVous(vo);
			}
		}
	}
	
	/**
	 * The body is built like the SMS text, except that the time comes from the appointment's date
	 * instead of getTime.
	 */
	private void sentEmailReminder(String mailUser, RendezVousVO rendezVousVO){
		
		MailRemainder mailRemainder = new MailRemainder();
		
		mailRemainder.sendMail(email, pwd, mailUser, getString(R.string.sms_msg_send_select_label)+" "+
				UtilsPrivate.getDateFormatS2(rendezVousVO.getDate())+" "
				+UtilsPrivate.getHHMMofDate(rendezVousVO.getDate()), "");
	}

	/**
	 * Sen sms.
	 * @param phoneNumber
	 * @param message
	 * @param rendezVousVO
	 */
	private void sendSMS(String phoneNumber, String message, RendezVousVO rendezVousVO)
	{        
	    try {
			// No sent or delivery intents are given, so the outcome is not reported back; an
			// exception is only printed, and the loop goes on with the next appointment.
			SmsManager smsManager = SmsManager.getDefault();
		    smsManager.sendTextMessage(phoneNumber, null, message, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
