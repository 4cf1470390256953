/*
 * Data holder for a single-detail result: a message, the sdbnull and success flags, an scode, an
 * int type and one DetailEntity. DetailEntity pairs two medicine strings, medicineA and medicineB,
 * with clinicalAdvice, clinicalEvidence, mechanism and consult text and two int fields. Nothing
 * has an initializer, so unset strings and detail read null and numbers read 0.
 */
package com.norbenix.medicinelibrary.entities;

public class MedicineBean {

    private String msg;
    private boolean sdbnull;
    private int scode;
    private boolean success;

    /**
     * Stored and returned as the same reference; null until setDetail runs.
     */
    private DetailEntity detail;
    /**
     * Plain int with no range check; its values are not defined here.
     */
    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSdbnull() {
        return sdbnull;
    }

    public void setSdbnull(boolean sdbnull) {
        this.sdbnull = sdbnull;
    }

    public int getScode() {
        return scode;
    }

    public void setScode(int scode) {
        this.scode = scode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DetailEntity getDetail() {
        return detail;
    }

    public void setDetail(DetailEntity detail) {
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One detail record; its getters and setters only read and write fields, with no validation.
     */
    public static class DetailEntity {
        private String id;
        private boolean isNewRecord;
        /**
         * medicineA and medicineB are kept as separate strings; nothing here orders or compares
         * them.
         */
        private String medicineA;
        private String medicineB;
        private String clinicalAdvice;
        private String clinicalEvidence;
        private String mechanism;
        private String consult;
        /**
         * istatus and weightNum are ints that default to 0.
         */
        private int istatus;
        private int weightNum;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Boolean bean naming for the field isNewRecord gives the doubled prefix; this reads the
         * same field that setIsNewRecord writes.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getMedicineA() {
            return medicineA;
        }

        public void setMedicineA(String medicineA) {
            this.medicineA = medicineA;
        }

        public String getMedicineB() {
            return medicineB;
        }

        public void setMedicineB(String medicineB) {
            this.medicineB = medicineB;
        }

        public String getClinicalAdvice() {
            return clinicalAdvice;
        }

        public void setClinicalAdvice(String clinicalAdvice) {
            this.clinicalAdvice = clinicalAdvice;
        }

        public String getClinicalEvidence() {
            return clinicalEvidence;
        }

        public void setClinicalEvidence(String clinicalEvidence) {
            this.clinicalEvidence = clinicalEvidence;
        }

        public String getMechanism() {
            return mechanism;
        }

        public void setMechanism(String mechanism) {
            this.mechanism = mechanism;
        }

        public String getConsult() {
            return consult;
        }

        public void setConsult(String consult) {
            this.consult = consult;
        }

        public int getIstatus() {
            return istatus;
        }

        public void setIstatus(int istatus) {
            this.istatus = istatus;
        }

        public int getWeightNum() {
            return weightNum;
        }

        public void setWeightNum(int weightNum) {
            this.weightNum = weightNum;
        }
    }
}
