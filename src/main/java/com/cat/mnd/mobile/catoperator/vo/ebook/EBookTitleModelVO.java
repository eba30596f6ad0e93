/*
 * Middle level of the e-book tree: a title's IE number and name plus its list of subtitle models,
 * which EBookSectionModelVO lists under a section. Its key constants repeat the nine in
 * EBookTitleVO and add LOCALE, each equal to its own name, while the bean itself holds just three
 * fields.
 */
package com.cat.mnd.mobile.catoperator.vo.ebook;

import java.util.List;

public class EBookTitleModelVO {

    public static final String      SECTION_ID          = "SECTION_ID";
    public static final String      TITLE_ID            = "TITLE_ID";
    public static final String      TITLE_NAME          = "TITLE_NAME";
    public static final String      IE_NUMBER           = "IE_NUMBER";
    public static final String      SUB_TITLES          = "SUB_TITLES";
    public static final String      LEVEL_ID            = "LEVEL_ID";
    public static final String      LEVEL_DESCRIPTION   = "LEVEL_DESCRIPTION";
    public static final String      LEVEL_SEQUENCE      = "LEVEL_SEQUENCE";
    public static final String      TECH_DOC_ID         = "TECH_DOC_ID";
    public static final String      LOCALE              = "LOCALE";

    private String			         ieNumber;
    private String		             titleName;
    private List<EBookSubTitleModelVO>	subTitles;

    public String getIeNumber() {
        return ieNumber;
    }

    public void setIeNumber(String ieNumber) {
        this.ieNumber = ieNumber;
    }


    public List<EBookSubTitleModelVO> getSubTitles() {
        return subTitles;
    }

    /**
     * Stores the passed list reference itself with no copy, so edits the caller makes to that list
     * afterwards appear through getSubTitles.
     */
    public void setSubTitles(List<EBookSubTitleModelVO> subTitles) {
        this.subTitles = subTitles;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

}
