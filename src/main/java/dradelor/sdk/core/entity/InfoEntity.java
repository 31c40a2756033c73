/*
 * Public fields so a reflective reader can set each one by the name of its JSON key.
 */
package dradelor.sdk.core.entity;

/**
 * Update popup settings of one ES package version, as UpdateDialog reads them.
 */
public class InfoEntity {
    public String updatePopupTitle;
    public String updatePopupMessage;
    public String updatePopupYesBtnText;
    public String updatePopupNoBtnText;
    /** True shows a single "know" button instead of the yes / no pair. */
    public boolean refresh;
    public String esPackage;
    public String esVersion;
}
