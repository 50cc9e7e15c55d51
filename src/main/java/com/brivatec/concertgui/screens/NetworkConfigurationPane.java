package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Singleton split pane that shows a TopologyViewerOLD on the left and a ValueHistoryOLD on the
 * right. It starts hidden, and it remembers the divider position across hide and show.
 */
@SuppressWarnings("serial")
public class NetworkConfigurationPane extends JSplitPane {

    private TopologyViewerOLD topologyViewer;
    private ValueHistoryOLD valueHistory;
    private DomainData domainData;

    /**
     * A value of -1 means no split has been placed yet, so the first show centres the divider.
     */
    private int splitLocation = -1;
    private int defaultDividerSize = 0;

    private NetworkConfigurationPane() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        setVisible(false);
        // The starting divider width is kept so callers can restore it after changing it.
        defaultDividerSize = this.dividerSize;
    }

    public void setDomainDataInstance(DomainData domainData) {
        this.domainData = domainData;
    }

    public void setTopologyViewer(TopologyViewerOLD networkConfigurationViewer) {
        this.topologyViewer = networkConfigurationViewer;
        setLeftComponent(networkConfigurationViewer);
    }

    public void setValueHistory(ValueHistoryOLD valueHistory) {
        this.valueHistory = valueHistory;
        setRightComponent(valueHistory);
    }

    public DomainData getDomainDataInstance() {
        return domainData;
    }

    public TopologyViewerOLD getTopologyViewer() {
        return topologyViewer;
    }

    public ValueHistoryOLD getValueHistory() {
        return valueHistory;
    }

    public void reset() {
        getDividerSize();
        setTopologyViewer(null);
        setValueHistory(null);
        setVisible(false);
    }

    public int getDefaultDividerSize() {
        return defaultDividerSize;
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        // super.setVisible has already run, so isVisible() here reports the new state, not the
        // previous one.
        if(aFlag) { //If this is being made visible
        	if(splitLocation > 0) { //And there is already a split
        		if(isVisible()) { //And the split has already been made visible
        			//Update the split location
        			splitLocation = getDividerLocation();
        		}
        	}
        	else { //Else put the split half way across the frame
        		// Example: on a 1200-pixel-wide frame the divider goes to 600.
        		splitLocation = Window.frame.getWidth()/2;
        	}
            setDividerLocation(splitLocation);
        }
        else {
            // When hiding, this records where the divider was so the next show restores it.
            if(isVisible()) { // We are hiding the pane
                splitLocation = getDividerLocation();
            }
        }
        updateUI();
    }

    /**
     * Holder class to enable lazy initialization of the singleton instance of
     * the class.
     */
    private static class InstanceHolder {
        private static final NetworkConfigurationPane INSTANCE = new NetworkConfigurationPane();
    }

    public static NetworkConfigurationPane getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void setRightComponent(Component comp) {
        // Only ValueHistoryOLD or null is accepted. Any other component is silently ignored, and
        // the field stays in step with the shown component.
        if(comp instanceof ValueHistoryOLD || comp == null) {
            valueHistory = (ValueHistoryOLD) comp;
            super.setRightComponent(comp);
        }
    }

    @Override
    public void setLeftComponent(Component comp) {
        // Only TopologyViewerOLD or null is accepted. Any other component is ignored.
        if(comp instanceof TopologyViewerOLD || comp == null) { //We can set the left component to null to close the split pane
            topologyViewer = (TopologyViewerOLD) comp;
            super.setLeftComponent(comp);
        }
    }

    @Override
    public void updateUI() {
        // The child panes are refreshed before this one, because they may not be in the component
        // tree while detached.
        if (topologyViewer != null) {
            topologyViewer.updateUI();
        }

        if (valueHistory != null) {
        	valueHistory.updateUI();
        }

        super.updateUI();
    }
}
