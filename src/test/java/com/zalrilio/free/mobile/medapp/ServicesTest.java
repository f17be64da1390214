/*
 * Tests that seed patients, rendez-vous and consultations through the shared helpers and query
 * them through the services, checking which dates each query covers and in what order rows come
 * back. Day queries accept any instant of the day; range queries include the whole last day.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrilio.free.mobile.medapp.entity.ConsultationVO;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.entity.PropertiesVO;
import com.zalrilio.free.mobile.medapp.entity.RendezVousVO;
import com.zalrilio.free.mobile.medapp.service.ConsultationService;
import com.zalrilio.free.mobile.medapp.service.PropertiesService;
import com.zalrilio.free.mobile.medapp.service.RendezVousService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The services' queries on the database that DatabaseHelper makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends MedAppTestSupport {

	@Test
	public void rendezVousOfADayAreThatDaysOnlyInTimeOrder() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		rdv(dupont, day(1, 16));
		rdv(dupont, day(1, 9));
		rdv(dupont, day(0, 23));
		rdv(dupont, day(2, 8));

		RendezVousService service = new RendezVousService();
		// Noon tomorrow selects all of tomorrow, 9:00 before 16:00, and neither today's 23:00 nor
		// the next day's 8:00.
		List<RendezVousVO> tomorrow = service.getRendezVousOfDate(day(1, 12));

		assertEquals(2, tomorrow.size());
		assertEquals(day(1, 9), tomorrow.get(0).getDate());
		assertEquals(day(1, 16), tomorrow.get(1).getDate());
		assertEquals("DUPONT Jean", tomorrow.get(0).getPatientVO().getfullName());
		assertEquals(4, service.getAllRendezVous().size());
		// From today 00:00 to tomorrow 00:00 still gives 3: today's 23:00 and both of tomorrow's,
		// since the last day counts in full.
		assertEquals(3, service.getRendezVousWithPagination(day(0, 0), day(1, 0)).size());
	}

	@Test
	public void consultationsOfAPatientAndOfADayNewestFirst() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		PatientVO martin = patient("MARTIN", "Anne", null, null);
		consultation(dupont, day(-3, 10), 20);
		consultation(dupont, day(0, 11), 30);
		consultation(martin, day(0, 9), 40);
		ConsultationService service = new ConsultationService();

		List<ConsultationVO> ofDupont = service.getConsultationOfPatient(dupont);
		assertEquals(2, ofDupont.size());
		// Newest first: today's 30 before the 20 of three days ago.
		assertEquals(30, ofDupont.get(0).getFacture());
		assertEquals(20, ofDupont.get(1).getFacture());

		List<ConsultationVO> ofToday = service.getConsultationOfDate(day(0, 0));
		assertEquals(2, ofToday.size());
		// DUPONT at 11:00 comes before MARTIN at 9:00, newest first again.
		assertEquals("DUPONT Jean", ofToday.get(0).getPatientVO().getfullName());
		assertEquals("MARTIN Anne", ofToday.get(1).getPatientVO().getfullName());
		assertEquals(3, service.getConsultationWithPagination(day(-3, 0), day(0, 0)).size());
	}

	@Test
	public void factureSumsFromTheFirstDayToTheEndOfTheLastDay() throws Exception {
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		consultation(dupont, day(-10, 10), 100);
		consultation(dupont, day(-5, 10), 25);
		consultation(dupont, day(-4, 10), 35);
		consultation(dupont, day(-1, 10), 1000);
		ConsultationService service = new ConsultationService();

		// From day -5 to the end of day -1: 25 + 35 + 1000 = 1060, returned as a String; the 100
		// of day -10 is left out.
		assertEquals("1060", service.getFacture(day(-5, 0), day(-1, 0)));
		// A range with no consultation gives null, not "0".
		assertNull(service.getFacture(day(-30, 0), day(-20, 0)));
	}

	@Test
	public void propertiesAreFoundByTheirCode() throws Exception {
		PropertiesService service = new PropertiesService();
		PropertiesVO sms = new PropertiesVO();
		sms.setCode("sendSmsAutorisation");
		sms.setValue("Y");
		service.createProperties(sms);
		PropertiesVO email = new PropertiesVO();
		email.setCode("email");
		email.setValue("docteur@medapp.fr");
		service.createProperties(email);

		sms.setValue("N");
		// The update changes the stored row rather than adding one, so the code still finds a
		// single row.
		service.updateProperties(sms);

		List<PropertiesVO> found = service.getProperties("sendSmsAutorisation");
		assertEquals(1, found.size());
		assertEquals("N", found.get(0).getValue());
		assertEquals("docteur@medapp.fr", service.getProperties("email").get(0).getValue());
		// A code never stored gives an empty list.
		assertEquals(0, service.getProperties("pwd").size());
	}
}
