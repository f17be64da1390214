/*
 * Moves patient data between the database and CSV files in a Patients folder on external storage,
 * using OpenCSV. exportToCsv writes one row per given patient, and createTemplateExportToCsv
 * writes a one-row sample filled with the app's field hints. importCsv reads a separate import
 * file and creates a patient for each usable row through PatientService. Each writer and the
 * importer first make sure the folder exists.
 */
package com.zalrilio.free.mobile.medapp.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.zalrilio.free.mobile.medapp.R;
import com.zalrilio.free.mobile.medapp.entity.PatientVO;
import com.zalrilio.free.mobile.medapp.utils.MyPrivateConstants;
import com.zalrilio.free.mobile.medapp.utils.UtilsPrivate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CsvService {

	
	private static String cvsSplitByVirgule = ",";
	private static String cvsSplitByPointVirgule = ";";
	
	private static String fileTemplateName = "patientsToImportTemplate.csv";
	private static String fileName = "patientsToImport.csv";
	public static String fileImport = "patients.csv";
	
	public static String path = Environment.getExternalStorageDirectory().toString()+"/Patients";
	private static String csvFilename = path+"/"+fileName;
	private static String csvFilenameTemplate = path+"/"+fileTemplateName;
	
	
	/**
	 * addPatient uses this field, so importCsv must assign it before any row is added.
	 */
	private static PatientService patientService;
	
	public static void exportToCsv(List<PatientVO> data) throws IOException {

		checkPath();
		String file = path+"/"+fileImport;
		List<String[]> dataCsv  = new ArrayList<String[]>();
		try {

			// Writes to the export file, patients.csv, which is a different file from the one
			// importCsv reads.
			CSVWriter writer = new CSVWriter(new FileWriter(file));

			if( writer!=null){

				for(PatientVO patientVO : data){
					// Each patient becomes a one-cell row holding its toStringCsv(false) text, and
					// CSVWriter applies its own quoting to that cell.
					dataCsv.add(new String[]{patientVO.toStringCsv(false)});
				}

				writer.writeAll(dataCsv);

				writer.close();
			}


		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}
	
 	/**
 	 * True only when the import file exists and is not empty.
 	 */
 	public static boolean fileCsvExist(){
		File file = new File(csvFilename);
		return file.exists() && file.length()!=0;
	}
	
	public static void importCsv(Context context) throws IOException, SQLException{
	
		checkPath();
		patientService = new PatientService();
		
		if(fileCsvExist()){
			try {
				CSVReader csvReader = new CSVReader(new FileReader(csvFilename));
				List<String[]> content = csvReader.readAll();  
			    for (String[] row : content) {  
			        // The lite version is limited to 10 patients
			        List<PatientVO> patientVOs = patientService.getAllPatient();
			        if (patientVOs != null && patientVOs.size() >= 10) {
			            break;
			        }
			        addPatient(row,context);
			    }
		        csvReader.close();  
	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
		}

	}
	
	private static void checkPath(){
		File dir = new File(path);  
		if(!dir.exists() && !dir.isDirectory()){
			try{
				dir.mkdir();
			}catch(Exception e){
				e.printStackTrace();  
			}
		}
	}
	
	public static void createTemplateExportToCsv(Context context) throws IOException {
		
		checkPath();

		List<String[]> dataCsv  = new ArrayList<String[]>();

		PatientVO patientVO = new PatientVO();
		
		patientVO.setNom(context.getResources().getString(R.string.patient_nom_label_hint));
		patientVO.setPrenom(context.getResources().getString(R.string.patient_prenom_label_hint));
		// The sex cell shows both accepted labels joined by a slash, the same localised strings
		// that addPatient matches on import.
		patientVO.setSexe(context.getResources().getString(R.string.patient_Sexe_H)+"/"+context.getResources().getString(R.string.patient_Sexe_F));
		patientVO.setAdresse(context.getResources().getString(R.string.patient_Adresse_label_hint));
		patientVO.setTelephone(context.getResources().getString(R.string.patient_Tel_label_hint));
		patientVO.setEmail(context.getResources().getString(R.string.patient_Email_label_hint));
		                              

		try {

			CSVWriter writer = new CSVWriter(new FileWriter(csvFilenameTemplate));

			if( writer!=null){

				dataCsv.add(new String[]{patientVO.toStringCsv(true)});
				
				writer.writeAll(dataCsv);

				writer.close();
			}


		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	@SuppressLint("DefaultLocale")
	private static void addPatient(String[] patient, Context context) throws SQLException{

		String nom = null;	
		String prenom = null;
		String sexe = null;
		String dateDeNaissance = null;
		String adresse = null;
		String tel = null;
		String email = null;
		Date date = null;
		
		final String line = patient[0];
		// A row that the reader already split into columns is taken as it is.
		String[] toAdd = patient.length > 1 ? patient : line.split(cvsSplitByVirgule);
		if(toAdd.length<2){
			toAdd = line.split(cvsSplitByPointVirgule);
		}
		
		// Columns are read in the order nom, prenom, sexe, birth date, address, phone, email; rows
		// with fewer than two parts add nothing.
		if(toAdd.length >1){
			
			nom = toAdd[0];
			prenom = toAdd[1];
			
			if(toAdd.length> 2){
				sexe = toAdd[2];
			}
			if(toAdd.length> 3){
				dateDeNaissance = toAdd[3];
			}
			if(toAdd.length> 4){
				adresse = toAdd[4];
			}
			if(toAdd.length> 5){
				tel = toAdd[5];
			}
			if(toAdd.length> 6){
				email = toAdd[6];
			}

			if(nom == null || nom.isEmpty() || prenom == null || prenom.isEmpty()){
				return;
			}
			
			PatientVO patientVO = new PatientVO();
			// Example: prenom jean becomes Jean and nom dupont becomes DUPONT; only the first
			// letter of prenom changes.
			prenom = Character.toUpperCase(prenom.charAt(0)) + prenom.substring(1);
			nom = nom.toUpperCase();

			patientVO.setNom(nom);
			patientVO.setPrenom(prenom);

			if(sexe!=null && !sexe.isEmpty()){
				
				// Compared without regard to case against the localised labels; any other value
				// leaves sexe unset.
				if(sexe.equalsIgnoreCase(context.getResources().getString(R.string.patient_Sexe_F))){
					patientVO.setSexe(MyPrivateConstants.SEXE_FEMME);
				}
				if(sexe.equalsIgnoreCase(context.getResources().getString(R.string.patient_Sexe_H))){
					patientVO.setSexe(MyPrivateConstants.SEXE_HOMME);
				}
			}

			if(dateDeNaissance!=null && !dateDeNaissance.isEmpty()){
				// When checkFormat returns null, the birth date stays unset and the row is still
				// imported.
				date = UtilsPrivate.checkFormat(dateDeNaissance);
			}
			
			if(date!=null){
				patientVO.setDateDeNaissance(date);
			}
			
			if(adresse!=null && !adresse.isEmpty()){
				patientVO.setAdresse(adresse);
			}
			
			// Phone and email are kept only when their validators accept them; an invalid value is
			// dropped and the patient is still created.
			if(tel!=null && !tel.isEmpty() && UtilsPrivate.isPhoneNumberValid(tel)){
				patientVO.setTelephone(tel);
			}
			
			if(email!=null && !email.isEmpty() && UtilsPrivate.isValidEmailAddress(email)){
				patientVO.setEmail(email);
			}
			
			patientService.createPatient(patientVO);

		}
	}
}
