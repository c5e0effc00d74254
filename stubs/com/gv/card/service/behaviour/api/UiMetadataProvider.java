// Stand-in for the card service platform's UI metadata API.
package com.gv.card.service.behaviour.api;

public interface UiMetadataProvider {
	/**
	 * The label shown for the item of that name.
	 */
	String getLabel(String keyName);

	/**
	 * The text shown for the given text of the item of that name.
	 */
	String getValue(String keyName, String text);
}
