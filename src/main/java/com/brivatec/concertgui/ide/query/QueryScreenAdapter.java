/*
 * Implements QueryScreenIF with no behaviour: every void method does nothing, discardAndContinue
 * always returns true, getRuleScreen returns a new empty JPanel on each call and getLastLoaded
 * returns null, so a subclass overrides only the methods it needs.
 */
package com.brivatec.concertgui.ide.query;

import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.VHRuleParams;

import javax.swing.JPanel;

public class QueryScreenAdapter implements QueryScreenIF {

	public void load(VHRuleParams ruleParams) {
	}

	public void save(boolean saveable) {
	}

	public void addLine() {
	}

	public void deleteLine() {
	}

	public void clearForm() {
	}

	public boolean discardAndContinue() {
		return true;
	}

	public JPanel getRuleScreen() {
		return new JPanel();
	}

	public void setTitle(String ruleId) {
	}

	public void setLastLoaded(VHRuleParams ruleParams) {
	}

	public void triggerNewAgent(String agentId) {
	}

	public VHRuleParams getLastLoaded() {
		return null;
	}
}
