/*
 * Stand-in for org.taptwo.android.widget.FlowIndicator of android-viewflow (in no registry):
 * what a ViewFlow tells its indicator.
 */
package org.taptwo.android.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	void setViewFlow(ViewFlow view);

	void onScrolled(int h, int v, int oldh, int oldv);
}
