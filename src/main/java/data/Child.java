/*
 * Plain data holder for one child: name, gender, birth date and registration date. Each setter
 * stores its value unchanged and each getter returns it, with no checks. The registration date has
 * setters only, so this class offers no way to read it back.
 */
package data;

import java.io.Serializable;

/**
 * Holds one Child row. MainActivity hands it to InputProfileActivity as an Intent extra, hence
 * Serializable. gender is "♂" or "♀"; the Guest Mode row has none.
 */
public class Child implements Serializable {
    /**
     * Used to look the child up elsewhere. ChildDB selects and renames by it, and the gallery
     * finds a child by it.
     */
    private String name;
    private String gender;
    private int birthYear;
    /**
     * Month as 1 to 12: a birth typed as 20150307 is stored with month 3.
     */
    private int birthMonth;
    private int birthDay;
    private int registYear;
    private int registMonth;
    private int registDay;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setRegistYear(int registYear) {
        this.registYear = registYear;
    }

    public void setRegistMonth(int registMonth) {
        this.registMonth = registMonth;
    }

    public void setRegistDay(int registDay) {
        this.registDay = registDay;
    }
}
