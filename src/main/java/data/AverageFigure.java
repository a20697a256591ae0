/*
 * Holds two constant tables of twenty height values each, HEIGHT_MAN and HEIGHT_WOMAN, whose
 * values rise along each array.
 */
package data;

public interface AverageFigure {
    double[] HEIGHT_MAN = {50.1,76.0,86.2,93.1,100.3,107.0,113.6,
                                            119.5,123.7,129.1,134.2,139.4,145.3,151.8,159.0,165.0,169.7,171.8,172.8,173.4};

    double[] HEIGHT_WOMAN = {49.4,74.8,85.0,91.9,99.2,106.1,112.5,
                                            118.3,122.4,127.8,133.5,139.9,146.7,152.7,156.6,158.5,159.4,160.0,160.4,160.7};
}
