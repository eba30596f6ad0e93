/*
 * Holds a section name together with its list of title models, the top level of a section, title
 * and subtitle tree.
 */
package com.cat.mnd.mobile.catoperator.vo.ebook;

import java.util.List;

public class EBookSectionModelVO {

    private String	              sectionName;
    private List<EBookTitleModelVO>	titles;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }


    public List<EBookTitleModelVO> getTitles() {
        return titles;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getTitles.
     */
    public void setTitles(List<EBookTitleModelVO> titles) {
        this.titles = titles;
    }

}
