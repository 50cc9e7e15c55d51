/*
 * Sets the contract for a query editing screen that a BasicQueryForm swaps in through
 * changeQueryPanel: loading and saving rule params, editing lines, clearing, deciding whether
 * pending changes may be discarded, and handing out its Swing panel.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import javax.swing.JPanel;

public interface QueryScreenIF {
	public void save(boolean saveable);
	public void load(VHRuleParams ruleParams);
	public void addLine();
	public void deleteLine();
	public void clearForm();
	public boolean discardAndContinue();
	public JPanel getRuleScreen();
	public void triggerNewAgent(String agentId);
	public void setTitle(String ruleId);
	public void setLastLoaded(VHRuleParams ruleParams);
	public VHRuleParams getLastLoaded();
}
