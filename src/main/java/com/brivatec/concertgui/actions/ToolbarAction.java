package com.brivatec.concertgui.actions;

import com.brivatec.concertgui.form.AgentForm;
import com.brivatec.concertgui.form.ControllerForm;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.model.AgentTreeModel;
import com.brivatec.concertgui.screens.ConfigurationScreen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Toolbar button action that applies an operation to the agent or controller shown in the
 * configuration screen's right panel.
 */
public class ToolbarAction extends AbstractAction {

	/**
	 * Toolbar ids run 0-10 and are numbered differently from TreeAction's constants (0 is start
	 * here, audit there), so the two must not be mixed.
	 */
	private int operationId; 		// operation id
	/**
	 * Must be set before the first click; a null model throws on any operation.
	 */
	private AgentTreeModel model;   // agent tree model

	/**
	 * Create a tool bar action
	 * @param text action text
	 * @param icon action icon
	 * @param desc tool tip description
	 */
	public ToolbarAction(String text, ImageIcon icon, String desc) {

		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);

	}

	/**
	 * Set agent tree model
	 * @param agentTreeModel agent tree model
	 */
	public void setAgentTreeModel(AgentTreeModel agentTreeModel) {

		this.model = agentTreeModel;

	}
	
	/**
	 * Set operation id
	 * @param operationId the operation id
	 */
	public void setOperationId(int operationId) {
		
		this.operationId = operationId;
		
	}

	/**
	 * With neither an agent nor a controller form shown, only id 10 (refresh) does anything; every
	 * other id is silently ignored.
	 */
	public void actionPerformed(ActionEvent e) {

		String id = null;
		Form form = ConfigurationScreen.getRightPanel();

		// retrieve id of form selected
		if (form instanceof AgentForm) {
			id = ((AgentForm)form).getAgentId();
		} else if (form instanceof ControllerForm) {
			id = ((ControllerForm)form).getControllerId();
		} else {

			// refreshing needs no selected agent or controller
			if (operationId == 10)
				model.refreshConfigFromDS();

			return;

		}

		// perform operation (toolbar operation ids)
		switch (operationId) {

		// Agent and controller ids both arrive in id, and nothing checks which form type supplied
		// it, so an agent operation may receive a controller id.
		case 0:
			model.startAgent(id);
			break;
		case 1:
			model.stopAgent(id);
			break;
		case 2:
			model.restartAgent(id);
			break;
		case 3:
			model.auditAgent(id);
			break;
		case 4:
			model.enableAgent(id);
			break;
		case 5:
			model.disableAgent(id);
			break;
		case 6:
			model.syncController(id);
			break;
		case 7:
			model.auditController(id);
			break;
		case 8:
			model.enableController(id);
			break;
		case 9:
			model.disableController(id);
			break;
		case 10:	
			model.refreshConfigFromDS();
			break;
		}

	}

}
