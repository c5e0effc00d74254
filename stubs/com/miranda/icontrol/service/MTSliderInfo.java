// Stand-in for the control-panel framework's slider info: the range, steps and units of a slider.
package com.miranda.icontrol.service;

public class MTSliderInfo extends MTParamInfo {
	public double min;
	public double max;
	public double step;
	public int fastStep;
	public double nominal;
	public String units;

	public MTSliderInfo(String name, double min, double max, double step, int fastStep, double nominal, String units) {
		super(name);
		this.min = min;
		this.max = max;
		this.step = step;
		this.fastStep = fastStep;
		this.nominal = nominal;
		this.units = units;
	}

	public MTSliderInfo() {
		this(null, 0, 0, 0, 0, 0, null);
	}
}
