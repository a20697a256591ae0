/*
 * Plain data holder for one height-and-weight measurement of a named child and the date it was
 * registered. Every setter stores its value as given and every getter returns it, so nothing here
 * keeps registQuater in step with registMonth.
 */
package data;

/**
 * Holds one Figure row: a child's height in cm and weight in kg on one day. registQuater is the
 * quarter of registMonth, 1 to 4.
 */
public class Figure {
    /**
     * Links the row to a Child by name alone. Renaming a child moves its figures to the new name,
     * and deleting the child drops them.
     */
    private String name;
    private int registYear;
    private int registQuater;
    private int registMonth;
    private int registDay;
    private double height;
    private double weight;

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

    public int getRegistQuater() {
        return registQuater;
    }

    public void setRegistQuater(int registQuater) {
        this.registQuater = registQuater;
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

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
