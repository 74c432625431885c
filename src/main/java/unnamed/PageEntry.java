/*
 * Plain data holder for one row of a page table: a target page, up to four menu levels on the path
 * to it, and a description. Every field is public with a matching getter and setter, and each
 * starts as null, so any level that is never set stays null.
 */
package unnamed;

/**
 * One row of the PageMgr table: the target page and the menu path (Page1..Page4) that leads to it.
 */
public class PageEntry {
    public String target;
    public String page1;
    public String page2;
    public String page3;
    public String page4;
    public String desc;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPage1() {
        return page1;
    }

    public void setPage1(String page1) {
        this.page1 = page1;
    }

    public String getPage2() {
        return page2;
    }

    public void setPage2(String page2) {
        this.page2 = page2;
    }

    public String getPage3() {
        return page3;
    }

    public void setPage3(String page3) {
        this.page3 = page3;
    }

    public String getPage4() {
        return page4;
    }

    public void setPage4(String page4) {
        this.page4 = page4;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
