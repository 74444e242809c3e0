/*
 * Holds the URL checked at launch, plus the stepper ranges and the multiplier used to price a
 * spin.
 */
package galroria.cerbyter.qastollini;

public class Constants {
    public static String URL = "http://redirect-check.example/entry";

    public static int LINES_NUM_MIN = 1, LINES_NUM_MAX = 10, BET_NUM_MIN = 1, BET_NUM_MAX = 10, TOTAL = 100;
}
