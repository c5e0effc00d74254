// Stand-in for the card service's UI metadata: labels from the item names, texts untranslated.
package com.gv.card.service.behaviour.memory;

import com.gv.card.service.behaviour.api.UiMetadataProvider;

public class PlainUiMetadataProvider implements UiMetadataProvider {
	/**
	 * The last part of the item name, its token.
	 */
	@Override
	public String getLabel(String keyName) {
		return keyName.substring(keyName.lastIndexOf('.') + 1);
	}

	@Override
	public String getValue(String keyName, String text) {
		return text;
	}
}
