/*
 * Shared string keys and values for Intent extras passed between screens, plus fixed codes; a
 * sender and a receiver must use the same constant for a value to be found.
 */
package com.zalrilio.free.mobile.medapp.utils;

public class MyPrivateConstants {
    public static final String SEND_FROM = "from";
    public static final String SEND_TO = "to";

    public static final String ROLE = "role";
    /**
     * Values that callers pass under the ROLE key; the consultation helper that takes a
     * ConsultationVO always sends UPDATE.
     */
    public static final String CREATE = "create";
    public static final String UPDATE = "update";

    public static final String DATE = "date";

    public static final String CONSUTALTION_OBJ = "consultation";
    public static final String PATIENT_OBJ = "patient";
    public static final String RDV_OBJ = "rendvous";

    public static final String DATE_RDV = "dateRdv";
    public static final String SMS_SENT = "smsSent";
    public static final String SMS_NOT_SENT = "smsNotSent";

    public static final String SEXE_HOMME ="h";
    public static final String SEXE_FEMME ="f";

    public static final String YES = "Y";
    public static final String NO = "N";

    public static final String SMS_AUTORISATION = "sendSmsAutorisation";
    public static final String EMAIL_AUTORISATION = "sendEmailAutorisation";

    public static final String EMAIL = "email";
    public static final String PWD = "pwd";

    /**
     * Three distinct int codes from 0 to 2; any code that compares against them depends on these
     * exact values.
     */
    public static final int month = 2;
    public static final int week = 1;
    public static final int toDay = 0;

}
