/*
 * Holds one row of the Volume table for VolumeDB: its _id key, a name, a registration date split
 * into year, month, day of month and weekday, and three distances.
 */
package data;

public class Volume{
    private int keyId;
    private String name;
    private int registYear;
    private int registMonth;
    private int registDay;
    /**
     * Day of the month, while registDay holds a weekday number from 1 to 7.
     */
    private int registDate;
    private double horizontalDist;
    private double verticalDist;
    private double heightDist;



    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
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

    /**
     * Maps the stored weekday number to a one-character Korean weekday name, 1 giving Sunday
     * through 7 giving Saturday, matching how insertVolume adds one to Date.getDay; any other
     * value, including the default 0, gives null. The number itself cannot be read back through
     * this getter.
     */
    public String getRegistDay() {
        String day=null;
        switch (registDay){
            case 1:
                day="일";
                break;
            case 2:
                day="월";
                break;
            case 3:
                day="화";
                break;
            case 4:
                day="수";
                break;
            case 5:
                day="목";
                break;
            case 6:
                day="금";
                break;
            case 7:
                day="토";
                break;
        }
        return day;
    }

    public void setRegistDay(int registDay) {
        this.registDay = registDay;
    }

    public int getRegistDate() {
        return registDate;
    }

    public void setRegistDate(int registDate) {
        this.registDate = registDate;
    }

    public double getHorizontalDist() {
        return horizontalDist;
    }

    public void setHorizontalDist(double horizontalDist) {
        this.horizontalDist = horizontalDist;
    }

    public double getVerticalDist() {
        return verticalDist;
    }

    public void setVerticalDist(double verticalDist) {
        this.verticalDist = verticalDist;
    }

    public double getHeightDist() {
        return heightDist;
    }

    public void setHeightDist(double heightDist) {
        this.heightDist = heightDist;
    }
}
