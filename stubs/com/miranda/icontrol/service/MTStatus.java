// Stand-in for the control-panel framework's status: a level with its message and the message
// shown in the UI.
package com.miranda.icontrol.service;

public class MTStatus {
	public String message;
	public String shortMessage;
	public String uiMessage;
	public int status;

	public MTStatus(String message, String shortMessage, String uiMessage, int status) {
		this.message = message;
		this.shortMessage = shortMessage;
		this.uiMessage = uiMessage;
		this.status = status;
	}

	public MTStatus(String message, int status, String uiMessage) {
		this(message, message, uiMessage, status);
	}
}
