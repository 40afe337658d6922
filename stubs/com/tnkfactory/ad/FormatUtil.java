/*
 * Stand-in for TNK's number formatting (com.tnkfactory.ad.FormatUtil, TNK's SDK core, not served
 * here): only the type an app may set to format the point amounts its own way.
 */
package com.tnkfactory.ad;

public class FormatUtil {

    public interface CurrencyFormatter {
    }
}
