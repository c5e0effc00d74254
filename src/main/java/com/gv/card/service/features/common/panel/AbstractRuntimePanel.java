package com.gv.card.service.features.common.panel;

import com.miranda.icontrol.beans.ProxyProcessor;
import com.miranda.icontrol.panel.MTGenericPanelInterface;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A pane of a control panel: its controls are bound through the owner, the generic panel.
 */
public abstract class AbstractRuntimePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final MTGenericPanelInterface owner;
	private final List<ProxyProcessor> proxyProcessors = new ArrayList<>();

	protected AbstractRuntimePanel(MTGenericPanelInterface owner) {
		this.owner = owner;
	}

	protected MTGenericPanelInterface getOwner() {
		return owner;
	}

	protected void addProxyProcessor(ProxyProcessor proxyProcessor) {
		proxyProcessors.add(proxyProcessor);
	}

	/**
	 * Registers the items that the pane refreshes.
	 */
	protected abstract void registerItemsForRefresh();
}
