/*
 * Plain data holder for a medicine list result: a message, the sdbnull and success flags, an
 * scode, a totalPage count, and a list of ListBean entries, each carrying one medicine's text
 * fields plus a few int fields. No field has an initializer, so until a setter runs, strings and
 * the list read null, ints read 0 and booleans read false. Getters and setters read and write the
 * fields directly, with no checks or copies.
 */
package com.norbenix.medicinelibrary.entities;

import java.util.List;

public class ClassMedicine {

    private String msg;
    private boolean sdbnull;
    /**
     * Total page count; nothing here ties it to the size of list.
     */
    private int totalPage;
    private int scode;
    private boolean success;

    /**
     * Holds ListBean items and may be null until setList is called.
     */
    private List<ListBean> list;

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

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given reference as is, null included.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry of list; every member is a plain field with a matching getter and setter and no
     * logic.
     */
    public static class ListBean {
        /**
         * The identifier is kept as a String, not a number.
         */
        private String id;
        private boolean isNewRecord;
        private String name;
        private String mainContain;
        /**
         * medIstatus and istatus are separate int fields; nothing here links them.
         */
        private int medIstatus;
        private String factoryName;
        private String suitIll;
        private String character;
        private String usage;
        private String commonName;
        private String notice;
        private String contraindication;
        private String storage;
        private String medicineEffect;
        private int istatus;
        private String spec;
        private String toxicity;
        private String pharma;
        private String pack;
        private String expiry;
        private String operative;
        /**
         * weightNum is an int and reads 0 until set.
         */
        private int weightNum;
        private String medicineName;
        private String englishName;
        private String spellName;
        private String pregnantDrug;
        private String childrenDrug;
        private String olderDrug;
        private String overdose;
        private String identifier;
        private String instructionName;
        /**
         * Both dates are kept as raw strings; nothing here parses or checks their format.
         */
        private String revisionDate;
        private String modifyDate;
        private String untowardEffect;
        private String chemUrl;
        /**
         * approvalNumber is a String, so its text is kept exactly as set.
         */
        private String approvalNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Bean naming for the boolean field isNewRecord gives the doubled prefix; this reads the
         * same field that setIsNewRecord writes.
         */
        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainContain() {
            return mainContain;
        }

        public void setMainContain(String mainContain) {
            this.mainContain = mainContain;
        }

        public int getMedIstatus() {
            return medIstatus;
        }

        public void setMedIstatus(int medIstatus) {
            this.medIstatus = medIstatus;
        }

        public String getFactoryName() {
            return factoryName;
        }

        public void setFactoryName(String factoryName) {
            this.factoryName = factoryName;
        }

        public String getSuitIll() {
            return suitIll;
        }

        public void setSuitIll(String suitIll) {
            this.suitIll = suitIll;
        }

        public String getCharacter() {
            return character;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public String getUsage() {
            return usage;
        }

        public void setUsage(String usage) {
            this.usage = usage;
        }

        public String getCommonName() {
            return commonName;
        }

        public void setCommonName(String commonName) {
            this.commonName = commonName;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getContraindication() {
            return contraindication;
        }

        public void setContraindication(String contraindication) {
            this.contraindication = contraindication;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getMedicineEffect() {
            return medicineEffect;
        }

        public void setMedicineEffect(String medicineEffect) {
            this.medicineEffect = medicineEffect;
        }

        public int getIstatus() {
            return istatus;
        }

        public void setIstatus(int istatus) {
            this.istatus = istatus;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getToxicity() {
            return toxicity;
        }

        public void setToxicity(String toxicity) {
            this.toxicity = toxicity;
        }

        public String getPharma() {
            return pharma;
        }

        public void setPharma(String pharma) {
            this.pharma = pharma;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public String getExpiry() {
            return expiry;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }

        public String getOperative() {
            return operative;
        }

        public void setOperative(String operative) {
            this.operative = operative;
        }

        public int getWeightNum() {
            return weightNum;
        }

        public void setWeightNum(int weightNum) {
            this.weightNum = weightNum;
        }

        public String getMedicineName() {
            return medicineName;
        }

        public void setMedicineName(String medicineName) {
            this.medicineName = medicineName;
        }

        public String getEnglishName() {
            return englishName;
        }

        public void setEnglishName(String englishName) {
            this.englishName = englishName;
        }

        public String getSpellName() {
            return spellName;
        }

        public void setSpellName(String spellName) {
            this.spellName = spellName;
        }

        public String getPregnantDrug() {
            return pregnantDrug;
        }

        public void setPregnantDrug(String pregnantDrug) {
            this.pregnantDrug = pregnantDrug;
        }

        public String getChildrenDrug() {
            return childrenDrug;
        }

        public void setChildrenDrug(String childrenDrug) {
            this.childrenDrug = childrenDrug;
        }

        public String getOlderDrug() {
            return olderDrug;
        }

        public void setOlderDrug(String olderDrug) {
            this.olderDrug = olderDrug;
        }

        public String getOverdose() {
            return overdose;
        }

        public void setOverdose(String overdose) {
            this.overdose = overdose;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getInstructionName() {
            return instructionName;
        }

        public void setInstructionName(String instructionName) {
            this.instructionName = instructionName;
        }

        public String getRevisionDate() {
            return revisionDate;
        }

        public void setRevisionDate(String revisionDate) {
            this.revisionDate = revisionDate;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public String getUntowardEffect() {
            return untowardEffect;
        }

        public void setUntowardEffect(String untowardEffect) {
            this.untowardEffect = untowardEffect;
        }

        public String getChemUrl() {
            return chemUrl;
        }

        public void setChemUrl(String chemUrl) {
            this.chemUrl = chemUrl;
        }

        public String getApprovalNumber() {
            return approvalNumber;
        }

        public void setApprovalNumber(String approvalNumber) {
            this.approvalNumber = approvalNumber;
        }
    }
}
