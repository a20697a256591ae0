/*
 * Lazily built, process-wide holder of one Child. The first getInstance creates it and later calls
 * return the same object, so a setChild is seen by every later getChild.
 */
package data;

/**
 * Singleton that carries the Child which InputProfileActivity saved over to MainActivity.
 */
public class TempData {
    private static TempData instance;
    private Child child;

    private TempData() {
    }

    public static TempData getInstance() {
        if (instance == null) {
            instance = new TempData();
        }
        return instance;
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }
}
