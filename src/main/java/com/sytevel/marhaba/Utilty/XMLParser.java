/*
 * Makes the base XMLParser available under this package unchanged.
 */
package com.sytevel.marhaba.Utilty;

public class XMLParser extends com.britetia.anaarab.Utilty.XMLParser {
}
