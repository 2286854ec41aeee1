/*
 * Holds one public int constant, _all, fixed at zero, and nothing else.
 */
package pl.renbelio.czechowicedziedzicemuzeaotwarte;

public class BR {
  public static final int _all = 0;
}
