// Stand-in for the control-panel framework's horizontal slider control for decimal values.
package com.miranda.icontrol.beans;

import javax.swing.JSlider;

public class MTSliderH extends JSlider implements ProxyProcessor {
	private static final long serialVersionUID = 1L;
}
