/*
 * Rounds a double to two decimals, whatever decimal separator the locale uses.
 */
package etc;

public class DoubleFormat {
	
	public static double getNumberFormatted(double number) {
		number = Double.parseDouble(String.format("%.2f", number).replace(",", "."));
		return number;
	}
	
}
