// Stand-in for the host's interface of a plug-in that needs text templates.
package ch.elexis.core.ui.text;

public interface ITextTemplateRequirement {
	String[] getNamesOfRequiredTextTemplate();

	String[] getDescriptionsOfRequiredTextTemplate();
}
