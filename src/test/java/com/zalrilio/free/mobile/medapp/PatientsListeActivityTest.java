/*
 * Robolectric tests that reach the patient list by clicking through MainActivity, then drive its
 * search field, row clicks, new-patient button and import/export menu. They check the intents it
 * starts, its toasts, the CSV files under CsvService.path and the rows PatientService reads back.
 * Each test starts with the CSV folder absent, and the read and write helpers below rely on that.
 * The lite limit shows twice: at ten stored patients the new-patient button starts nothing, and an
 * import stops after ten rows.
 */
package com.zalrilio.free.mobile.medapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrilio.free.mobile.medapp.activity.PatientActivity;
import com.zalrilio.free.mobile.medapp.activity.PatientsListeActivity;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.service.CsvService;
import com.zalrilio.free.mobile.medapp.service.PatientService;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientsListeActivityTest extends MedAppTestSupport {

	/**
	 * CsvService keeps the external storage folder of the first test in this sandbox: each test
	 * finds its parent made and the folder gone, as on a new device.
	 */
	@Before
	public void emptyExternalStorage() {
		File folder = new File(CsvService.path);
		folder.getParentFile().mkdirs();
		File[] files = folder.listFiles();
		// listFiles gives null while the folder does not exist, so the null check ends the loop at
		// once instead of throwing.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		// File.delete removes only an empty directory, which is why the files inside go first.
		folder.delete();
	}

	/**
	 * Opens the intent started by the main screen's buttonDossiers click, so the list is built the
	 * way a user reaches it.
	 */
	private PatientsListeActivity openFromMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.buttonDossiers).performClick();
		return open(nextStarted(main));
	}

	private static ListView list(PatientsListeActivity screen) {
		return (ListView) screen.findViewById(R.id.listViewPatients);
	}

	@Test
	public void listFiltersOpensAndAddsUnderTheLiteLimit() throws Exception {
		patient("MARTIN", "Anne", null, null);
		patient("DURAND", "Paul", null, null);
		PatientVO dupont = patient("DUPONT", "Jean", null, null);
		PatientsListeActivity screen = openFromMain();
		ListView list = list(screen);
		waitFor(list.getAdapter(), 3);
		// Index 2 is MARTIN although she was seeded first, so rows are ordered by name: DUPONT,
		// DURAND, MARTIN.
		assertEquals("MARTIN Anne", list.getAdapter().getItem(2).toString());

		((EditText) screen.findViewById(R.id.editTextRecherchePatient)).setText("du");
		waitFor(list.getAdapter(), 2);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent open = nextStarted(screen);
		assertEquals(PatientActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(MyPrivateConstants.UPDATE, open.getStringExtra(MyPrivateConstants.ROLE));
		assertEquals(dupont.getfullName(), open.getSerializableExtra(MyPrivateConstants.PATIENT_OBJ).toString());

		screen.findViewById(R.id.buttonNouveauPatient).performClick();
		assertEquals(MyPrivateConstants.CREATE, nextStarted(screen).getStringExtra(MyPrivateConstants.ROLE));

		// Seven more makes ten patients, and now the same button starts no activity and shows the
		// short full-version toast instead.
		for (int i = 0; i < 7; i++) {
			patient("PATIENT" + i, "Test", null, null);
		}
		screen.findViewById(R.id.buttonNouveauPatient).performClick();
		assertNull(nextStarted(screen));
		assertEquals(screen.getString(R.string.dispoinfullversion_short_msg_label), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importWithoutAFileWritesTheTemplateThenExportedPatientsImportTheSame() throws Exception {
		PatientsListeActivity screen = openFromMain();
		// With no patientsToImport.csv present, importing writes a one-line template naming the
		// expected columns in order.
		shadowOf(screen).clickMenuItem(R.id.menuImporter);
		assertEquals("\"Nom,Prénom,H/F,dd/MM/yyyy,Adresse,Téléphone,E-mail\"",
				read("patientsToImportTemplate.csv").trim());

		PatientVO dupont = patient("DUPONT", "Jean", "0612345678", "jean.dupont@exemple.fr");
		dupont.setSexe(MyPrivateConstants.SEXE_HOMME);
		dupont.setAdresse("3 rue des Lilas");
		dupont.setDateDeNaissance(UtilsPrivate.checkFormat("12/05/1980"));
		new PatientService().updatePatient(dupont);
		patient("MARTIN", "Anne", null, null);
		shadowOf(screen).clickMenuItem(R.id.menuExporter);
		String exported = read(CsvService.fileImport);
		// Copying the export under the import name makes a round trip: what export writes must
		// read back unchanged through import.
		write("patientsToImport.csv", exported);

		PatientService patients = new PatientService();
		for (PatientVO patient : patients.getAllPatient()) {
			patients.deletePatient(patient);
		}
		PatientsListeActivity empty = openFromMain();
		assertEquals(0, list(empty).getAdapter().getCount());
		shadowOf(empty).clickMenuItem(R.id.menuImporter);
		waitFor(list(empty).getAdapter(), 2);
		assertEquals(2, list(empty).getAdapter().getCount());

		List<PatientVO> imported = patients.getAllPatient();
		assertEquals(dupont.toStringCsv(false), imported.get(0).toStringCsv(false));
		// Sex is written as "h", the birth date as dd/MM/yyyy, and null fields as empty columns,
		// which is why MARTIN ends in six commas.
		assertEquals("DUPONT,Jean,h,12/05/1980,3 rue des Lilas,0612345678,jean.dupont@exemple.fr",
				imported.get(0).toStringCsv(false));
		assertEquals("MARTIN,Anne,,,,,", imported.get(1).toStringCsv(false));
	}

	@Test
	public void importSkipsRowsWithoutNamesDropsBadFieldsAndStopsAtTheLiteLimit() throws Exception {
		// The first row uses semicolons and lowercase, yet imports as DUPONT Jean with "f", losing
		// the impossible 31/02 date, the "12ab" phone and the email without an @; "SANSPRENOM"
		// lacks a first name and is skipped.
		StringBuilder rows = new StringBuilder("\"dupont;jean;f;31/02/1980;;12ab;pas-un-email\"\n\"SANSPRENOM\"\n");
		for (int i = 0; i < 12; i++) {
			rows.append("PATIENT").append(i).append(",Test\n");
		}
		write("patientsToImport.csv", rows.toString());
		PatientsListeActivity screen = openFromMain();
		shadowOf(screen).clickMenuItem(R.id.menuImporter);

		List<PatientVO> imported = new PatientService().getAllPatient();
		// Thirteen usable rows are offered, but the import stops at ten: DUPONT and nine PATIENT
		// rows.
		assertEquals(10, imported.size());
		assertEquals("DUPONT,Jean,f,,,,", imported.get(0).toStringCsv(false));

		emptyExternalStorage();
		// A plain file now sits where the folder should be, so export cannot write there, and the
		// test expects it to end with no toast at all.
		new File(CsvService.path).createNewFile();
		shadowOf(screen).clickMenuItem(R.id.menuExporter);
		assertNull(ShadowToast.getLatestToast());
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(CsvService.path, name).toPath()), StandardCharsets.UTF_8);
	}

	private static void write(String name, String content) throws Exception {
		// mkdir is enough because the @Before has already made the parent.
		new File(CsvService.path).mkdir();
		Files.write(new File(CsvService.path, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
