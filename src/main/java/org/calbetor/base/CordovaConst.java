/*
 * Defines one public string constant whose value is the literal "title".
 */
package org.calbetor.base;

public class CordovaConst {
    public final static String TITLE = "title";
}
