package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.Overview;
import com.brivatec.concertgui.treetable.SolutionTreeModel;

import java.util.ArrayList;

/**
 * Link with tree table, and methods used by solution configuration tree.
 */
public class OverviewModel extends TreeModel implements TreeModelInterface
{
	private Overview overview;
	private ArrayList state = new ArrayList();
    private ArrayList info = new ArrayList();
		
	
	/**
	 * Link with tree of solution.
	 * @param overview link with gui tree 
	 */
	public OverviewModel(Overview overview)
	{			
		this.overview=overview;
		// The overview field has to be set before generateTree, because drawing and error
		// reporting go through it.
		generateTree(this);
	}
	

	@Override
	public void drawTree()
	{
		overview.drawTreeTable(new SolutionTreeModel(getRoot()));
	}	
	
	@Override
	public void printException(String error, Exception e)
	{
		// The error is shown both in the status panel and in a dialog; the dialog is only shown
		// when the main frame is visible.
		overview.setStatusMessage(Form.DATA_LOAD_FAILED);
		overview.setMessagePanelText(Language.getLabelText("Overview.Error.RetrieveFailed"));
		printException(Window.frame, error, e, false, Window.frame.isVisible());
	}
	
	
	@Override
	public void addElements(String stateElem, String infoElem)
	{
		// State and info are added as a pair, so the same row index finds the matching entry in
		// each list.
		state.add(stateElem);
		info.add(infoElem);
	}
	
	/**
	 * Returns the panel holding the tree
	 */
	@Override
	public Form getTreePanel()
	{
		return overview;
	}
	
	/**
	 * Cell data for Solution
	 * @param row Row of cell
	 * @param col Col of cell (1 for state, any other for info)
	 * @return Cell text
	 */
	public String getCellData(int row, int col)
	{
		if (col == 1) //State Column
			return (String)state.get(row);
		else // InfoColumn
            return (String)info.get(row);        
	}
    
}
