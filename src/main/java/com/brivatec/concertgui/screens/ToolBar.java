package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.actions.ToolbarAction;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.AgentTreeModel;
import com.brivatec.concertgui.util.Images;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Toolbar for the agent tree
 */
public class ToolBar {
	
	/**
	 * The first eight components are the action buttons in a fixed order: start 0, stop 1, restart
	 * 2, audit 3, enable 4, disable 5, sync 6, refresh 7. The index-based methods below rely on
	 * this order.
	 */
	private JToolBar toolBar;
	private ToolbarAction audit, stop, start, restart, enable, disable, sync, refresh;	
	/**
	 * Component count once the eight buttons are added; anything beyond it was added through add()
	 * and can be removed by removeAddedComponents().
	 */
	private int numComponents;
	
	public ToolBar() {
		  start = new ToolbarAction(Language.getLabelText("Actions.Labels.Start"), 
			   Images.START_PIC,
                           Language.getLabelText("Actions.ToolTip.StartAgent"));

                   stop = new ToolbarAction(Language.getLabelText("Actions.Labels.Stop"),
			   Images.STOP_PIC,
                           Language.getLabelText("Actions.ToolTip.StopAgent"));

                   restart = new ToolbarAction(Language.getLabelText("Actions.Labels.Restart"),
			   Images.RESTART_PIC,
                           Language.getLabelText("Actions.ToolTip.RestartAgent"));

                   audit = new ToolbarAction(Language.getLabelText("Actions.Labels.Audit"),
			   Images.AUDIT_PIC,
                           Language.getLabelText("Toolbar.ToolTip.AuditItem"));

                   enable = new ToolbarAction(Language.getLabelText("Actions.Labels.Enable"),
			   Images.ENABLE_PIC,
                           Language.getLabelText("Toolbar.ToolTip.EnableItem"));

                   disable = new ToolbarAction(Language.getLabelText("Actions.Labels.Disable"),
			   Images.DISABLE_PIC,
                           Language.getLabelText("Toolbar.ToolTip.DisableItem"));

                   sync = new ToolbarAction(Language.getLabelText("Actions.Labels.Sync"),
			   Images.SYNC_PIC,
                           Language.getLabelText("Actions.ToolTip.SyncController"));
		
                   refresh = new ToolbarAction(Language.getLabelText("Actions.Labels.Refresh"),
			   Images.DS_REFRESH_ICON,
                           Language.getLabelText("Actions.ToolTip.RefreshFromDS"));
		
		// Audit, enable and disable get no id here; it is set later by setAgentButtonsEnabled or
		// setControllerButtonsEnabled, depending on the selection.
		start.setOperationId(0);
		stop.setOperationId(1);
		restart.setOperationId(2);
		sync.setOperationId(6);
		refresh.setOperationId(10);
				
		JButton button = null;
		
		toolBar = new JToolBar();	
	    toolBar.setFloatable(false);
		
		button = new JButton(start);
		// A button that has an icon shows only the icon, and its label text stays in the action. A
		// button whose image did not load keeps its text so it remains readable.
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
		
		button = new JButton(stop);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
		
		button = new JButton(restart);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
		
		button = new JButton(audit);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);	
		
		button = new JButton(enable);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
		
		button = new JButton(disable);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
		
		button = new JButton(sync);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
		
		button = new JButton(refresh);
		if ( button.getIcon() != null ) {
			button.setText("");
		}
		toolBar.add(button);
			
		numComponents = toolBar.getComponentCount();
	}
	
	public void add ( JComponent component ) {
		// Each added component is preceded by a spacer label, so one add() call grows the toolbar
		// by two components.
		toolBar.add( new JLabel("  ") );
		toolBar.add(component);
	}
	
	public void removeAddedComponents() {  
		// Removes from the end until only the original buttons remain. With eight buttons and two
		// add() calls the count is 12, so four removals bring it back to 8.
		while ( numComponents < toolBar.getComponentCount() ) {
			toolBar.remove(toolBar.getComponentCount()-1);
		}
	}
	
	/**
	 * The index counts toolbar components, so it must point at a button; a spacer label at index 8
	 * or above fails the JButton cast.
	 */
	public void setEnabled (boolean enabled, int index, AgentTree tree) {
		setAgentTreeModelToAction(tree.getModel());
		JButton button = (JButton)toolBar.getComponentAtIndex(index);
		button.setEnabled(enabled);
	}
	
	//enables all agent tree buttons
	public void setAgentButtonsEnabled(AgentTree tree) {
		setAgentTreeModelToAction(tree.getModel());
		// Indexes 0 to 6 cover every button except refresh, which these methods never change.
		for(int i = 0; i < 7; i++) {
			JButton b = (JButton)toolBar.getComponentAtIndex(i);
			b.setEnabled(true);
			b.updateUI();
		}
		((JButton)toolBar.getComponentAtIndex(6)).setEnabled(false);
		// Ids 3 to 5 send audit, enable and disable to the agent; setControllerButtonsEnabled
		// switches them to 7 to 9.
		audit.setOperationId(3);
		enable.setOperationId(4);
		disable.setOperationId(5);
		getToolBar().updateUI();
	}
	
	public void setControllerButtonsEnabled(AgentTree tree) {
		setAgentTreeModelToAction(tree.getModel());
		//first 3 operations for controller don't exist
		for(int i = 0; i < 3; i++) {
			((JButton)toolBar.getComponentAtIndex(i)).setEnabled(false);
		}
		
		//these operations a valid, but on the controller
		for(int i = 3; i < 7; i++) {
			((JButton)toolBar.getComponentAtIndex(i)).setEnabled(true);
		}
		
		// The same three buttons now send the controller ids, so the button meaning depends on
		// which of the two methods ran last.
		audit.setOperationId(7);
		enable.setOperationId(8);
		disable.setOperationId(9);
	}

	
	public void setAllButtonsDisabled() {
		for ( int i = 0; i < 7; i++ ) {
            JButton button = (JButton)toolBar.getComponentAtIndex(i);
			button.setEnabled(false);
		}
	}

        public void setAllButtonsInvisible() {
                // Unlike the enable and disable loops, this one also covers refresh at index 7.
                for ( int i = 0; i < 8; i++ ) {
            JButton button = (JButton)toolBar.getComponentAtIndex(i);
                        button.setVisible(false);
                }
        }
	
	/**
	 * Each action receives the model before it runs, so every enable method refreshes it for all
	 * eight actions.
	 */
	public void setAgentTreeModelToAction(AgentTreeModel model) {
		ToolbarAction[] actions = { audit, stop, start, restart, enable, disable, sync, refresh};
		for (int i=0; i<actions.length; i++) {
			actions[i].setAgentTreeModel(model);
		}
	}
	
	public JToolBar getToolBar() {
		return toolBar;
	}	

}
