/*
 * Models a paged result as nested mutable holders. The top level holds a code, a message and a
 * list of pages. Each page holds paging counters and a list of entries, and each entry holds text
 * fields plus six section objects. Nothing is initialized, so every object field stays null and
 * every numeric field stays 0 until a setter runs. Getters return the stored references directly
 * and setters store what they receive, so lists are shared with whoever passed them in. No method
 * checks values or links them to one another.
 */
package com.norbenix.medicinelibrary.bean;

import java.util.List;

public class CommonStickBean {

    /**
     * Kept as a String, so any status check on it is a text comparison; a check written as
     * literal.equals(getCode()) stays false rather than throwing when code is null.
     */
    private String code;
    private String message;
    /**
     * Outer list of pages, null until setResult runs. Reaching an entry means checking
     * getResult(), the chosen ResultBean, its getList() and the chosen ListBean in turn.
     */
    private List<ResultBean> result;



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the same List instance that was set, so adding to it or clearing it also changes
     * this object's contents.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Stores the caller's list without copying and accepts null, which returns the field to its
     * initial unset state.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }



    /**
     * One page of results: the int counters describe the page and list holds its entries. The
     * counters are independent fields with no shared rule, so a page with pageNo 5, totlePage 2
     * and count 0 beside a list of ten entries is accepted as is.
     */
    public static class ResultBean {

        /**
         * pageSize, pageNo, totlePage and count default to 0, which cannot be told apart from a
         * value explicitly set to 0.
         */
        private int pageSize;
        private int pageNo;
        private int totlePage;
        /**
         * These four text fields are stored exactly as passed in; nothing here builds or validates
         * them.
         */
        private String orderBy;
        private String tableName;
        private String queryStr;
        private String searchText;
        /**
         * count is set apart from list, so it need not equal list.size(); the number of entries
         * actually held is the list's own size.
         */
        private int count;
        /**
         * Entries of this page, null until setList runs, and their number may differ from
         * pageSize.
         */
        private List<ListBean> list;


        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getTotlePage() {
            return totlePage;
        }

        public void setTotlePage(int totlePage) {
            this.totlePage = totlePage;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getQueryStr() {
            return queryStr;
        }

        public void setQueryStr(String queryStr) {
            this.queryStr = queryStr;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the passed list as is, so later changes the caller makes to that list show through
         * getList.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry. Every field except viewCount and the six section objects is a String, so
         * flags, codes and dates arrive as text and are never parsed or converted here.
         */
        public static class ListBean {

            /**
             * The text fields from title through diseaseId have no declared relation to each
             * other; any of them may be null independently of the rest.
             */
            private String title;
            private String belongTitles;
            private String containTitles;
            private String disAbstract;
            private String keywords;
            private String articleType;
            private String caseOrNo;
            private String caseDiagnosis;
            private String departmentCode;
            private String chineseDisease;
            private String chineseDisAlias;
            private String englishDis;
            private String englishDisAlias;
            private String infection;
            /**
             * Code fields and their matching Words fields, such as icd10Code and icd10Words, are
             * set separately, so nothing keeps a pair consistent.
             */
            private String icd10Code;
            private String icd9CmCode;
            private String symptomsClassification;
            private String leClassification;
            private String drugsClassification;
            private String icd10Words;
            private String icd9CmWords;
            private String symptomsWords;
            private String leWords;
            private String drugsWords;
            private String classificationOfContent;
            /**
             * containsPictures, containsTables and caseOrNo are Strings rather than booleans. A
             * test on them must compare text, and null is a further state beside whatever values
             * the data uses.
             */
            private String containsPictures;
            private String containsTables;
            /**
             * updateDate and syncDate are raw text; comparing them with compareTo orders
             * characters, not times, unless every value shares one fixed-width layout.
             */
            private String updateDate;
            private String syncDate;
            private String from;
            /**
             * The only int field in an entry; it defaults to 0 and has no bounds check, so
             * setViewCount also accepts negative numbers.
             */
            private int viewCount;
            /**
             * Held as a String, so ids that look numeric keep any leading zeros and compare as
             * text.
             */
            private String diseaseId;
            /**
             * Each of the six section objects is null until its setter runs, so calling
             * getDisDesc().getRelateContent() on an entry with no description throws a
             * NullPointerException.
             */
            private DisDescBean disDesc;
            private DisClinicalBean disClinical;
            private DisDiagnoseBean disDiagnose;
            private DisTreatBean disTreat;
            private DisProgBean disProg;
            private DisPreventiveBean disPreventive;


            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBelongTitles() {
                return belongTitles;
            }

            public void setBelongTitles(String belongTitles) {
                this.belongTitles = belongTitles;
            }

            public String getContainTitles() {
                return containTitles;
            }

            public void setContainTitles(String containTitles) {
                this.containTitles = containTitles;
            }

            public String getDisAbstract() {
                return disAbstract;
            }

            public void setDisAbstract(String disAbstract) {
                this.disAbstract = disAbstract;
            }

            public String getKeywords() {
                return keywords;
            }

            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }

            public String getArticleType() {
                return articleType;
            }

            public void setArticleType(String articleType) {
                this.articleType = articleType;
            }

            public String getCaseOrNo() {
                return caseOrNo;
            }

            public void setCaseOrNo(String caseOrNo) {
                this.caseOrNo = caseOrNo;
            }

            public String getCaseDiagnosis() {
                return caseDiagnosis;
            }

            public void setCaseDiagnosis(String caseDiagnosis) {
                this.caseDiagnosis = caseDiagnosis;
            }

            public String getDepartmentCode() {
                return departmentCode;
            }

            public void setDepartmentCode(String departmentCode) {
                this.departmentCode = departmentCode;
            }

            public String getChineseDisease() {
                return chineseDisease;
            }

            public void setChineseDisease(String chineseDisease) {
                this.chineseDisease = chineseDisease;
            }

            public String getChineseDisAlias() {
                return chineseDisAlias;
            }

            public void setChineseDisAlias(String chineseDisAlias) {
                this.chineseDisAlias = chineseDisAlias;
            }

            public String getEnglishDis() {
                return englishDis;
            }

            public void setEnglishDis(String englishDis) {
                this.englishDis = englishDis;
            }

            public String getEnglishDisAlias() {
                return englishDisAlias;
            }

            public void setEnglishDisAlias(String englishDisAlias) {
                this.englishDisAlias = englishDisAlias;
            }

            public String getInfection() {
                return infection;
            }

            public void setInfection(String infection) {
                this.infection = infection;
            }

            public String getIcd10Code() {
                return icd10Code;
            }

            public void setIcd10Code(String icd10Code) {
                this.icd10Code = icd10Code;
            }

            public String getIcd9CmCode() {
                return icd9CmCode;
            }

            public void setIcd9CmCode(String icd9CmCode) {
                this.icd9CmCode = icd9CmCode;
            }

            public String getSymptomsClassification() {
                return symptomsClassification;
            }

            public void setSymptomsClassification(String symptomsClassification) {
                this.symptomsClassification = symptomsClassification;
            }

            public String getLeClassification() {
                return leClassification;
            }

            public void setLeClassification(String leClassification) {
                this.leClassification = leClassification;
            }

            public String getDrugsClassification() {
                return drugsClassification;
            }

            public void setDrugsClassification(String drugsClassification) {
                this.drugsClassification = drugsClassification;
            }

            public String getIcd10Words() {
                return icd10Words;
            }

            public void setIcd10Words(String icd10Words) {
                this.icd10Words = icd10Words;
            }

            public String getIcd9CmWords() {
                return icd9CmWords;
            }

            public void setIcd9CmWords(String icd9CmWords) {
                this.icd9CmWords = icd9CmWords;
            }

            public String getSymptomsWords() {
                return symptomsWords;
            }

            public void setSymptomsWords(String symptomsWords) {
                this.symptomsWords = symptomsWords;
            }

            public String getLeWords() {
                return leWords;
            }

            public void setLeWords(String leWords) {
                this.leWords = leWords;
            }

            public String getDrugsWords() {
                return drugsWords;
            }

            public void setDrugsWords(String drugsWords) {
                this.drugsWords = drugsWords;
            }

            public String getClassificationOfContent() {
                return classificationOfContent;
            }

            public void setClassificationOfContent(String classificationOfContent) {
                this.classificationOfContent = classificationOfContent;
            }

            public String getContainsPictures() {
                return containsPictures;
            }

            public void setContainsPictures(String containsPictures) {
                this.containsPictures = containsPictures;
            }

            public String getContainsTables() {
                return containsTables;
            }

            public void setContainsTables(String containsTables) {
                this.containsTables = containsTables;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getSyncDate() {
                return syncDate;
            }

            public void setSyncDate(String syncDate) {
                this.syncDate = syncDate;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public int getViewCount() {
                return viewCount;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public String getDiseaseId() {
                return diseaseId;
            }

            public void setDiseaseId(String diseaseId) {
                this.diseaseId = diseaseId;
            }

            /**
             * Returns the shared section instance, so setting fields on it changes this entry
             * directly.
             */
            public DisDescBean getDisDesc() {
                return disDesc;
            }

            public void setDisDesc(DisDescBean disDesc) {
                this.disDesc = disDesc;
            }

            public DisClinicalBean getDisClinical() {
                return disClinical;
            }

            public void setDisClinical(DisClinicalBean disClinical) {
                this.disClinical = disClinical;
            }

            public DisDiagnoseBean getDisDiagnose() {
                return disDiagnose;
            }

            public void setDisDiagnose(DisDiagnoseBean disDiagnose) {
                this.disDiagnose = disDiagnose;
            }

            public DisTreatBean getDisTreat() {
                return disTreat;
            }

            public void setDisTreat(DisTreatBean disTreat) {
                this.disTreat = disTreat;
            }

            public DisProgBean getDisProg() {
                return disProg;
            }

            public void setDisProg(DisProgBean disProg) {
                this.disProg = disProg;
            }

            public DisPreventiveBean getDisPreventive() {
                return disPreventive;
            }

            public void setDisPreventive(DisPreventiveBean disPreventive) {
                this.disPreventive = disPreventive;
            }

            /**
             * DisDescBean, DisClinicalBean, DisDiagnoseBean, DisTreatBean, DisProgBean and
             * DisPreventiveBean declare the same three fields and accessors but are separate
             * types. One cannot be assigned to another's field, and any change to the shape must
             * be repeated in all six.
             */
            public static class DisDescBean {

                /**
                 * A boolean named with an is prefix. Its getter isIsNewRecord and setter
                 * setIsNewRecord both map to the JavaBeans property isNewRecord, and the field
                 * defaults to false.
                 */
                private boolean isNewRecord;
                /**
                 * relateContent and relateType are independent Strings, so a section may hold
                 * content with a null type or the reverse.
                 */
                private String relateContent;
                private String relateType;





                /**
                 * The doubled prefix is the getter name JavaBeans derives for a boolean field
                 * called isNewRecord. Renaming this getter to isNewRecord would make the property
                 * newRecord and split it from setIsNewRecord.
                 */
                public boolean isIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(boolean isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                /**
                 * Getters in each section return the field directly, with no fallback when it is
                 * null.
                 */
                public String getRelateType() {
                    return relateType;
                }

                public void setRelateType(String relateType) {
                    this.relateType = relateType;
                }

                public String getRelateContent() {
                    return relateContent;
                }

                public void setRelateContent(String relateContent) {
                    this.relateContent = relateContent;
                }
            }

            /**
             * Same shape as DisDescBean: an isNewRecord flag that is false by default and two
             * String fields that start null.
             */
            public static class DisClinicalBean {

                private boolean isNewRecord;
                private String relateContent;
                private String relateType;


                public boolean isIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(boolean isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                public String getRelateType() {
                    return relateType;
                }

                public void setRelateType(String relateType) {
                    this.relateType = relateType;
                }

                public String getRelateContent() {
                    return relateContent;
                }

                public void setRelateContent(String relateContent) {
                    this.relateContent = relateContent;
                }
            }

            /**
             * Another copy of the section shape; its isNewRecord accessors follow the same
             * JavaBeans naming as in DisDescBean.
             */
            public static class DisDiagnoseBean {

                private boolean isNewRecord;
                private String relateContent;
                private String relateType;



                public boolean isIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(boolean isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                public String getRelateType() {
                    return relateType;
                }

                public void setRelateType(String relateType) {
                    this.relateType = relateType;
                }

                public String getRelateContent() {
                    return relateContent;
                }

                public void setRelateContent(String relateContent) {
                    this.relateContent = relateContent;
                }
            }

            /**
             * A section whose two Strings are both null is still a non-null object, which differs
             * from getDisTreat returning null.
             */
            public static class DisTreatBean {

                private boolean isNewRecord;
                private String relateContent;
                private String relateType;


                public boolean isIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(boolean isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                public String getRelateType() {
                    return relateType;
                }

                public void setRelateType(String relateType) {
                    this.relateType = relateType;
                }

                public String getRelateContent() {
                    return relateContent;
                }

                public void setRelateContent(String relateContent) {
                    this.relateContent = relateContent;
                }
            }

            /**
             * Mirrors DisDescBean field for field; its setters replace values in place without
             * copying or trimming.
             */
            public static class DisProgBean {

                private boolean isNewRecord;
                private String relateContent;
                private String relateType;




                public boolean isIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(boolean isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                public String getRelateType() {
                    return relateType;
                }

                public void setRelateType(String relateType) {
                    this.relateType = relateType;
                }

                public String getRelateContent() {
                    return relateContent;
                }

                public void setRelateContent(String relateContent) {
                    this.relateContent = relateContent;
                }
            }

            /**
             * Last of the six matching section shapes; a field added to one section appears in
             * none of the others unless it is added there too.
             */
            public static class DisPreventiveBean {

                private boolean isNewRecord;
                private String relateContent;
                private String relateType;


                public boolean isIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(boolean isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                public String getRelateType() {
                    return relateType;
                }

                public void setRelateType(String relateType) {
                    this.relateType = relateType;
                }

                public String getRelateContent() {
                    return relateContent;
                }

                public void setRelateContent(String relateContent) {
                    this.relateContent = relateContent;
                }
            }
        }
    }
}
