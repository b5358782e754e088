/*
 * Empty Thread subclass; started as is, its run does nothing.
 */
package unnamed;

public class ScannerThread extends Thread {

}
