// Stand-in for the control-panel framework's horizontal slider control.
package com.miranda.icontrol.beans;

import javax.swing.JSlider;

public class HorizontalSlider extends JSlider implements ProxyProcessor {
	private static final long serialVersionUID = 1L;
}
