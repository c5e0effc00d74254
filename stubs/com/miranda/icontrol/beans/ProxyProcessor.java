// Stand-in for the control-panel framework: a control that shows and sends the value of the item
// it is bound to.
package com.miranda.icontrol.beans;

public interface ProxyProcessor {
}
