/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package au.com.ralmefen.shareswitchingRev6;

public class DateAdjusted {
}
