/*
 * Holds three public, non-final static strings, each the URL of a terms-of-use PDF.
 */
package br.com.belvenix.velotrack.app.util;

public class Globals {
    public static String termsJXTream = "https://files.example/termodeuso/cliente2.pdf";
    public static String termsW2Sat = "https://files.example/termodeuso/cliente3.pdf";
    public static String termsAprovec = "https://files.example/termodeuso/cliente1.pdf";
}
