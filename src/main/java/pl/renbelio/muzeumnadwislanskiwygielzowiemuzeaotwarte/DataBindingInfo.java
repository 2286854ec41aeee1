/*
 * Declares an empty public class with no fields or methods of its own.
 */
package pl.renbelio.muzeumnadwislanskiwygielzowiemuzeaotwarte;

public class DataBindingInfo {
}
