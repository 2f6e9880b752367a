/*
 * Declares the single text template needed, the order-confirmation printout, returning its name
 * and description in one-element arrays whose index zero pairs them.
 */
package ch.syvator.galexis;

import ch.elexis.core.ui.text.ITextTemplateRequirement;

public class GalexisTextTemplateRequirement implements ITextTemplateRequirement {

	public static final String TT_GALEXIS_RESPONSE = "GalexisAntwort";
	private static final String TT_GALEXIS_RESPONSE_DESC = "Vorlage zum Ausdruck der Galexis Bestellbestätigung";

	public String[] getNamesOfRequiredTextTemplate() {
		return new String[] { TT_GALEXIS_RESPONSE };
	}

	public String[] getDescriptionsOfRequiredTextTemplate() {
		return new String[]{TT_GALEXIS_RESPONSE_DESC};
	}

}
