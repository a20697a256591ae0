/*
 * Holds one row of the length table for LengthDB: its _id key, the registration date, a name and a
 * single distance value.
 */
package data;

public class Length {
    /**
     * Mirrors the autoincrement _id column; insertLength does not write it, while deleteLength and
     * updateLength pick a row by it.
     */
    private int keyId;
    private int registYear;
    private int registMonth;
    private int registDay;
    private String name;
    private double height_distance;

    public String getName() {
        return name;
    }

    public double getHeight_distance(){
        return height_distance;
    }

    public void setHeight_distance(double height){
        this.height_distance=height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRegistYear() {
        return registYear;
    }

    public void setRegistYear(int registYear) {
        this.registYear = registYear;
    }

    public int getRegistMonth() {
        return registMonth;
    }

    public void setRegistMonth(int registMonth) {
        this.registMonth = registMonth;
    }

    public int getRegistDay() {
        return registDay;
    }

    public void setRegistDay(int registDay) {
        this.registDay = registDay;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }
}
