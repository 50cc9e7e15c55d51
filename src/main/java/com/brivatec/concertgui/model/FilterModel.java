/*
 * Runs the remote work behind a filter editing form. Each public operation registers a random job
 * id and makes a configuration call through getIms() on a new thread. It then hands the result to
 * the Swing event thread, which updates combo boxes, the form or a dialog. The shared jobQueue
 * tracks running jobs, so the form's loading state turns on when the first job starts and off when
 * the last ends. Filters convert both ways: createFilterObject builds objects from stored
 * parameters, recursing into sub-filters, and getParamsForFilterObject flattens an object into
 * name-value pairs for saving.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.FilterScreenDialog;
import com.brivatec.concertgui.filter.FilterBox;
import com.brivatec.concertgui.filter.FilterObject;
import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.ide.filter.CombinedFilter;
import com.brivatec.concertgui.ide.filter.CorrectiveFilter;
import com.brivatec.concertgui.ide.filter.FilterForm;
import com.brivatec.concertgui.ide.filter.FilterScreen;
import com.brivatec.concertgui.ide.filter.FilterSearch;
import com.brivatec.concertgui.ide.filter.StormFilter;
import com.brivatec.concertgui.ide.filter.TapFilter;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.DomainData;
import com.brivatec.concertgui.util.UserBank;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.AgentParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.FilterParams;
import com.brivatec.invobroker.dataRepository.configurationManagement.configurationStoreData.SolutionParams;
import com.brivatec.invobroker.utils.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class FilterModel extends FormModel {

	/**
	 * Form that receives every result, and whose loading indicator and enabled actions are
	 * switched around each job.
	 */
	private FilterForm form;
	/**
	 * Ids of jobs still running. Worker threads and the event thread both change it, so it is only
	 * touched through the synchronized addJob, removeJob and generateUniqueJobId. Empty means
	 * nothing is loading.
	 */
	private ArrayList<Integer> jobQueue;

	public FilterModel(FilterForm form) {
		this.form = form;
		jobQueue = new ArrayList<Integer>();
	}

	/**
	 * Fills controllerBox with the agent's controllers. The input controllers come first, then the
	 * single integration controller, then the output controllers; all are sorted together on the
	 * event thread, after a blank first entry.
	 */
	public void setControllerIdsForAgent(final String agentId, final JComboBox controllerBox) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			private String[] controllerIds = new String[0];
			public void run() {
				try {
					AgentParams ap = getIms().retrieveAgentConfigData(agentId);
					ArrayList<String> allControllers = new ArrayList<String>();
					allControllers.addAll(ap.getInputControllers());
					allControllers.add(ap.getIntegrationController());
					allControllers.addAll(ap.getOutputControllers());
					controllerIds = allControllers.toArray(new String[0]);
				}
				catch(Exception e) {
					// The job is released before returning, because no event-thread step will run
					// to release it and the loading state would otherwise stay on.
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedRetrieveControllerIDs");
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, Language.getLabelText("FilterModel.Error.FailedRetrieveControllerIDs"), e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable () {
					public void run() {
						// Sorting happens on the event thread after the fetch; for example, ids
						// {"c2","c1"} are listed as blank, c1, c2.
						Arrays.sort(controllerIds);
						// Actions stay disabled while the box is emptied and refilled, and are
						// enabled again only after the last item is added.
						form.setActionsEnabled(false);
						controllerBox.removeAllItems();
						controllerBox.addItem("");
						for(int i = 0; i < controllerIds.length; i++) {
							controllerBox.addItem(controllerIds[i]);
						}
						form.setActionsEnabled(true);
						// The job is removed last, so the loading state stays on until the box is
						// filled.
						removeJob(uniqueJobId);
					}
				});
			}
		}.start();
	}

	/**
	 * Reloads all filter ids into filterBox. The same sorted list is also passed to
	 * FilterBox.instance and to the form's combined-filter panel, so all three are updated from
	 * one fetch.
	 */
	public void setAllFilterIds(final JComboBox filterBox, final String selectedItem) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);

		new Thread() {
			private String[] filterIds = new String[0];
			public void run() {
				filterIds = getAllFilterIDs(uniqueJobId);
				// A null result means getAllFilterIDs has already reported the failure and
				// released the job, so nothing more is done here.
				if(filterIds == null) {
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Arrays.sort(filterIds);
						form.setActionsEnabled(false);
						filterBox.removeAllItems();
						filterBox.addItem("");
						for(int i = 0; i < filterIds.length; i++) {
							filterBox.addItem(filterIds[i]);
						}
						// selectedItem is applied only when at least one id came back. When it is
						// null, or the list is empty, the blank first entry is selected.
						if(selectedItem != null && filterIds.length > 0) {
							filterBox.setSelectedItem(selectedItem);
						}
						else {
							filterBox.setSelectedItem("");
						}
						FilterBox.instance.updateFilterBox(filterIds);
						form.createCombineFilterPanel(filterIds);
						form.setActionsEnabled(true);
						removeJob(uniqueJobId);
					}
				});
			}
		}.start();
	}

	/**
	 * Agent ids are the keys of the map returned by getAllEventAgentIds. They are sorted and
	 * listed after a blank entry, and selectedItem is restored when any ids exist.
	 */
	public void setAllAgentIds(final JComboBox agentBox, final String selectedItem) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			private String[] agentIds = new String[0];
			public void run() {
				try {
					agentIds = (String[]) getIms().getAllEventAgentIds().keySet().toArray(new String[0]);
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedRetrieveAgentIDs");
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Arrays.sort(agentIds);
						form.setActionsEnabled(false);

						agentBox.removeAllItems();
						agentBox.addItem("");
						for(int i = 0; i < agentIds.length; i++) {
							agentBox.addItem(agentIds[i]);
						}
						if(selectedItem != null && agentIds.length > 0) {
							agentBox.setSelectedItem(selectedItem);
						}
						else {
							agentBox.setSelectedItem("");
						}
						form.setActionsEnabled(true);
						removeJob(uniqueJobId);
					}
				});
			}
		}.start();
	}

	/**
	 * Asks the store to delete a filter on behalf of the current user. The name of the returned
	 * pair tells which outcome happened.
	 */
	public void deleteFilter(final String filterId) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			private NameValuePair errorInfo;

			public void run() {
				try {
					errorInfo = getIms().deleteFilter(filterId, Form.getUserBank().getUsername());
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedDeleteFilter") + " '" + filterId + "'.";
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						removeJob(uniqueJobId);
						// ASSIGN means the filter is still assigned to controllers. Their ids come
						// back as a String array in the pair's value and are appended to the
						// message.
						if(errorInfo.getName().equals("ASSIGN")) {
							String controllerList = Arrays.toString((String[])errorInfo.getValue());
							String message = Language.getFormattedString(new Object[] {filterId}, "FilterModel.Error.FailedDeleteAssignedFilter") + controllerList;
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.warn(message);
						}
						else if(errorInfo.getName().equals("COMBINE")) {
							String filterList = Arrays.toString((String[])errorInfo.getValue());
							String message = Language.getFormattedString(new Object[] {filterId}, "FilterModel.Error.FailedDeleteSubFilter") + filterList;
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.warn(message);
						}
						else {
							// Any other name is treated as success. The id list is refreshed with
							// a blank selection, the cached object is dropped, and the form is
							// cleared so it no longer shows the deleted filter.
							String message = Language.getFormattedString(new Object[] {filterId}, "FilterModel.FilterDeleted");
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.info(message);
							form.refreshFilterIds("");
							form.removeFilterObject(filterId);
							form.setLastLoaded(null);
							form.clearForm();
						}
					}
				});
			}    		
		}.start();
	}

	/**
	 * Saves filter under its own name with the four texts in filters: concert format, SQL, TCLX
	 * and Java, in that order. It then updates the form and, if any are given, re-saves the
	 * combined filters that contain it. overwrite is passed to the store and also chooses between
	 * the saved and created messages.
	 */
	public void createFilter(final FilterObject filter, final String[] filters, final boolean overwrite, final FilterObject[] parentCombinedFilters) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			private String filterId;
			private boolean createOk;

			public void run() {
				filterId = filter.getFilterName();
				try {
					createOk = getIms().createFilter(filterId, getParamsForFilterObject(filter, filters), overwrite, Form.getUserBank().getUsername());
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedCreateFilter") + " '" + filterId + "'.";
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						// A false return without an exception gets its own message, and
						// printException is given no exception object.
						if(!createOk) {
							String message = Language.getLabelText("FilterModel.Error.FailedCreateFilterUE");
							JOptionPane.showMessageDialog(form.getWindow(), message);
							removeJob(uniqueJobId);
							printException(Window.frame, message, null, false, false);
							return;
						}
						// On success the id list is refreshed with the new id selected. The object
						// is also cached and becomes the last loaded filter.
						form.refreshFilterIds(filterId);
						form.addFilterObject(filter);
						form.setTitle(filterId);
						form.setLastLoaded(filter);
						removeJob(uniqueJobId);

						// Parents are re-saved in a job of their own, started only after this save
						// has succeeded.
						if(parentCombinedFilters != null && parentCombinedFilters.length > 0) {
							recreateParentCombinedFilters(parentCombinedFilters);
						}
						if(overwrite) {
							String message = Language.getFormattedString(new Object[] {filterId}, "FilterModel.FilterSaved");
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.info(message);
						}
						else {
							String message = Language.getFormattedString(new Object[] {filterId}, "FilterModel.FilterCreated");
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.info(message);
						}
					}
				});
			}    		
		}.start();
	}


	/**
	 * Regenerates and overwrites each combined filter in parentCombinedFilters. A CombinedFilter
	 * screen is loaded from the object and its Java query text is wrapped as a return statement.
	 * The object is then saved with its concert format and that Java text, with the SQL and TCLX
	 * slots left empty.
	 */
	public void recreateParentCombinedFilters(final FilterObject[] parentCombinedFilters) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			private String filterId;

			public void run() {
				try {
					if(parentCombinedFilters != null) {
						for(FilterObject parent : parentCombinedFilters) {
							// Kept in a field so the catch block can name the filter being
							// processed when the exception occurred.
							filterId = parent.getFilterName();
							CombinedFilter cf = new CombinedFilter("", new String[0], form);
							cf.load(parent);
							// For instance, a generated query text q becomes the Java text "return
							// q;".
							parent.setJavaText("return "+cf.generateJavaQueryText(false) +";");
							String[] parentFilters = new String[] {parent.getConcertFormat(), "", "", parent.getJavaText()};
							boolean createOk = getIms().createFilter(parent.getFilterName(), getParamsForFilterObject(parent, parentFilters), true, Form.getUserBank().getUsername());
							// A false result only shows a message, and the loop goes on with the
							// remaining parents.
							if(!createOk) {
								JOptionPane.showMessageDialog(form.getWindow(), Language.getLabelText("FilterModel.Error.FailedCreateCombinedFilter") + " '" + parent.getFilterName() + "'.");
							}
						}
					}
				}
				catch(Exception e) {
					// An exception ends the loop, so parents after the failing one are not
					// re-saved.
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedCreateCombinedFilter") + " '" + filterId + "'.";
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				removeJob(uniqueJobId);
			}    		
		}.start();
	}

	/**
	 * Builds a FilterObject for every stored id and hands the whole array to the form at once. The
	 * first id that fails to load ends the job, and the form then receives nothing.
	 */
	public void loadAllFilterObjects() {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			public void run() {
				String[] filterIds = getAllFilterIDs(uniqueJobId);
				if(filterIds == null) {
					return;
				}
				// Slots line up with filterIds: index i holds the object for id i.
				final FilterObject[] filters = new FilterObject[filterIds.length];
				for(int i = 0; i < filterIds.length; i++) {
					try {
						filters[i] = createFilterObject(filterIds[i]);
					}
					catch(Exception e) {
						removeJob(uniqueJobId);
						String message = Language.getLabelText("FilterModel.Error.FailedLoadFilter") + " '" + filterIds[i] + "'.";
						JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
						printException(Window.frame, message, e, false, false);
						return;
					}
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						form.setAllFilterObjects(filters);
						removeJob(uniqueJobId);
					}
				});
			}
		}.start();
	}

	/**
	 * Fetches one filter and loads it into the main form on the event thread.
	 */
	public void loadFilter(final String filterId) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			public void run() {
				final FilterObject filter;
				try {
					filter = createFilterObject(filterId);
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedLoadFilter") + " '" + filterId + "'.";
					JOptionPane.showMessageDialog(form.getWindow(), message + " \n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						form.load(filter);
						removeJob(uniqueJobId);
					}
				});
			}
		}.start();
	}

	/**
	 * Fetches one filter and opens it in a FilterScreenDialog, choosing the screen class by the
	 * filter's type.
	 */
	public void loadFilterToDialog(final String filterId) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			public void run() {
				final FilterObject filter;
				try {
					filter = createFilterObject(filterId);
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedLoadFilter") + " '" + filterId + "'.";
					JOptionPane.showMessageDialog(form.getWindow(), message + " \n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						removeJob(uniqueJobId);
						// Types not matched below, such as TRANSIENT, leave fs null, and the
						// dialog is still created with it.
						FilterScreen fs = null;
						if(filter.getType() == FilterObject.TYPE.TAP) {
							TapFilter tapFilter = new TapFilter("", form);
							tapFilter.load(filter);
							fs = tapFilter;
						}
						else if(filter.getType() == FilterObject.TYPE.STORM) {
							StormFilter stormFilter = new StormFilter("", form);
							stormFilter.load(filter);
							fs = stormFilter;
						}
						else if(filter.getType() == FilterObject.TYPE.CORRECTIVE) {
							CorrectiveFilter correctiveFilter = new CorrectiveFilter("", form);
							correctiveFilter.load(filter);
							fs = correctiveFilter;
						}
						else if(filter.getType() == FilterObject.TYPE.COMBINED) {
							CombinedFilter combinedFilter = new CombinedFilter("", new String[0], form);
							combinedFilter.load(filter);
							fs = combinedFilter;
						}
						new FilterScreenDialog(form.getWindow(), fs);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Looks up which filter is configured for controllerId and selects that filter in filterBox on
	 * the event thread.
	 */
	public void setFilterForController(final String controllerId, final JComboBox filterBox) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			private String selected = "";

			public void run() {
				try {
					selected = getIms().retrieveControllerConfigData(controllerId).getFilterID();
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedFilterForController") + " '" + controllerId + "'.";
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						removeJob(uniqueJobId);
						// When no filter is configured, the form is cleared and the box reset only
						// if the user agrees to discard unsaved changes; otherwise the form is
						// left as it is.
						if(selected == null || selected.isEmpty()) {
							if(form.discardAndContinue()) {
								form.clearForm();
								form.resetFilterBox(null);
							}
						}
						else {
							try {
								// setSelectedItem notifies the box's listeners straight away, so
								// any exception they throw is caught and reported here with the
								// controller id.
								filterBox.setSelectedItem(selected);
							}
							catch(Exception e) {
								String message = Language.getLabelText("FilterModel.Error.FailedFilterForController") + " '" + controllerId + "'.";
								JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
								printException(Window.frame, message, e, false, false);
								return;
							}	
						}
					}
				});
			}
		}.start();

	}
	
	/**
	 * Assigns filterId to the given agent's controller on behalf of the current user. A null or
	 * empty filterId is reported to the user as unassigning the controller.
	 */
	public void assignFilterToController(final String agentId, final String controllerId, final String filterId) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);

		new Thread() {

			public void run() {
				try {
					getIms().assignFilterToController(filterId, controllerId, agentId, Form.getUserBank().getUsername());
				}
				catch (Exception e) {
					removeJob(uniqueJobId);
					String message = Language.getLabelText("FilterModel.Error.FailedAssignFilter");
					JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
					printException(Window.frame, message, e, false, false);
					return;
				}

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						removeJob(uniqueJobId);
						// If the domain data screen is open, it refreshes its selection so it
						// shows the new assignment.
						DomainData activePanel = MainWindow.instance.getDomainDataScreen();
						if(activePanel != null) { 
							activePanel.refreshSelection();
						}						
						if(filterId == null || filterId.isEmpty()) {
							String message = Language.getLabelText("FilterModel.UnassignedFilter") + " '" + controllerId + "'.";
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.info(message);
						}
						else {
							String message = Language.getFormattedString(new Object[] {filterId}, "FilterModel.AssignedFilter") + " '" + controllerId + "'.";
							JOptionPane.showMessageDialog(form.getWindow(), message);
							log.info(message);
						}
					}
				});
			}
		}.start();
	}
	
	
	/**Enables the button if the logged in user has permission to modify the agent configuration
	 * in any of their solutions.
	 */
	public void checkSolutionsForAgent(final String agentId, final JButton button) {
		
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);

		new Thread() {
			private String[] solutionIds;
			private boolean enable = false;
			
			public void run() {
				try {
					String permission = UserBank.getInstance().getPermission();
					// The permission is expected to be "SOLUTION MANAGER:" followed by
					// comma-separated solution ids; for example "SOLUTION MANAGER:s1,s2" gives
					// {"s1","s2"}. Spaces after commas are kept, so " s2" would not match a key
					// "s2".
					solutionIds = permission.replace("SOLUTION MANAGER:", "").split(",");
					HashMap<String, SolutionParams> map = getIms().getSolutions();
					for(String solutionId : solutionIds) {
						// Solution ids missing from the map are skipped. The first solution whose
						// agent map contains agentId ends the search.
						if(map.keySet().contains(solutionId)) {
							if(map.get(solutionId).getAgentIdMap().keySet().contains(agentId)){
								enable = true;
								break;
							}
						}
					}
				}
				catch(Exception e) {
					// Any exception ends the job without a message, and the button keeps its
					// current state.
					removeJob(uniqueJobId);
					return;
				}

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						removeJob(uniqueJobId);
						button.setEnabled(enable);
					}
				});
			}
		}.start();
		
		
	}
	
	/**
	 * Results gathered before a failure are still shown: after an error is reported the search
	 * results are posted anyway. In that case removeJob runs twice for the same id.
	 */
	public void searchFiltersForValue(final FilterSearch fs, final String exp) {
		final int uniqueJobId = generateUniqueJobId();
		addJob(uniqueJobId);
		new Thread() {
			ArrayList<String> results = new ArrayList<String>();

			public void run() {
				try {
					// The search runs over the objects the form currently holds, not over the
					// store.
					FilterObject[] filters = form.getAllFilterObjects();
					for(FilterObject filter : filters) {
						// The expression is lower-cased once here. searchExpression lower-cases
						// the filter's own texts, so matching ignores case.
						if(searchExpression(filter, exp.toLowerCase())) {
							results.add(filter.getFilterName());
						}
					}
				}
				catch(Exception e) {
					removeJob(uniqueJobId);
					form.reportError(Language.getLabelText("FilterModel.Error.SearchFailed") + e.getMessage());
				}
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						removeJob(uniqueJobId);
						fs.showSearchResults(results.toArray(new String[0]));
					}
				});
			}
		}.start();
	}
	
	/**
	 * Returns whether exp occurs in the filter's name or in the texts chosen by its type. exp must
	 * already be lower case, because only the filter's side is lower-cased here.
	 */
	public boolean searchExpression(FilterObject filter, String exp) {
		String filterName = filter.getFilterName().toLowerCase();
		if(filterName.contains(exp)) {
			return true;
		}
		else {
			String cf = filter.getConcertFormat().toLowerCase();
			if(filter.getType() == FilterObject.TYPE.CORRECTIVE) {
				String ccf = filter.getCorrectiveConcertFormat().toLowerCase();
				// Corrective filters match on either their concert format or their corrective
				// concert format.
				if(ccf.contains(exp) || cf.contains(exp)) {
					return true;
				}
			}
			else if(filter.getType() == FilterObject.TYPE.STORM) {
				// Storm numbers are matched as decimal text, so exp "30" matches a threshold of
				// 300 or a cool-off of 30.
				if(cf.contains(exp) || (filter.getThreshold()+"").contains(exp) || 
						(filter.getCoolOff()+"").contains(exp) || (filter.getStormInterval()+"").contains(exp)) {
					return true;
				}
			}
			else if(filter.getType() == FilterObject.TYPE.COMBINED) {
				// Combined filters match if any sub-filter matches, searched recursively; their
				// own concert format is not checked.
				for(FilterObject subFilter : filter.getSubFilters()) {
					if(searchExpression(subFilter, exp)) {
						return true;
					}
				}
			}
			else {
				// Tap, transient and any other type match on the concert format only.
				if(cf.contains(exp)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the store's parameter list: the name, the four texts from filters (indexes 0 to 3
	 * must exist), objectclass values top and filter, then extras for the type. Only combined,
	 * storm and corrective filters get a filtertype entry, and createFilterObject reads a missing
	 * type as TAP.
	 */
	private FilterParams getParamsForFilterObject(FilterObject filter, String[] filters) {
		Vector nvps = new Vector();
		nvps.addElement(new NameValuePair("cn", filter.getFilterName()));
		nvps.addElement(new NameValuePair("concertformat", filters[0]));
		nvps.addElement(new NameValuePair("sql", filters[1]));
		nvps.addElement(new NameValuePair("tclx", filters[2]));
		nvps.addElement(new NameValuePair("java", filters[3]));
		Vector objectClass = new Vector();
		objectClass.addElement("top");
		objectClass.addElement("filter");
		nvps.addElement(new NameValuePair("objectclass", objectClass));
		if(filter.getType() == FilterObject.TYPE.COMBINED) {
			Vector subFilterNames = new Vector();
			FilterObject[] subFilters = filter.getSubFilters();
			// Sub-filter names are stored in the order given by sorting the FilterObject values,
			// so FilterObject must be comparable.
			Arrays.sort(subFilters);
			for(FilterObject sub : subFilters) {
				subFilterNames.addElement(sub.getFilterName());
			}
			nvps.addElement(new NameValuePair("subfilters", subFilterNames));
			nvps.addElement(new NameValuePair("filtertype", FilterForm.COMBINED));
		} else if(filter.getType() == FilterObject.TYPE.STORM) {
			// Numbers are stored as strings; createFilterObject parses them back.
			nvps.addElement(new NameValuePair("threshold", filter.getThreshold() + ""));
			nvps.addElement(new NameValuePair("cooloff", filter.getCoolOff() + ""));
			nvps.addElement(new NameValuePair("storminterval", filter.getStormInterval() + ""));
			nvps.addElement(new NameValuePair("filtertype", FilterForm.STORM));
		} else if(filter.getType() == FilterObject.TYPE.CORRECTIVE) {
			nvps.addElement(new NameValuePair("correctiveconcertformat", filter.getCorrectiveConcertFormat()));
			nvps.addElement(new NameValuePair("filtertype", FilterForm.CORRECTIVE));
		} 
		return new FilterParams(nvps);
	}

	/**
	 * Returns the keys of the store's filter-id map. On failure it reports the error, releases the
	 * job and returns null, so callers simply return on null.
	 */
	private String[] getAllFilterIDs(final int uniqueJobId) {
		String[] filterIds = null;
		try {
			filterIds = (String[]) getIms().getAllFilterIds().keySet().toArray(new String[0]);
			return filterIds;
		}
		catch(Exception e) {
			removeJob(uniqueJobId);
			String message = Language.getLabelText("FilterModel.Error.FailedRetrieveFilterIDs");
			JOptionPane.showMessageDialog(form.getWindow(), message + "\n" + e.getMessage());
			printException(Window.frame, message, e, false, false);
			return null;
		}
	}

	/**
	 * The loading state turns on only when the first job enters an empty queue, so overlapping
	 * jobs do not switch it again.
	 */
	private synchronized void addJob(int uniqueJobId) {
		if(jobQueue.isEmpty()) {
			form.setLoading(true);
		}
		jobQueue.add(uniqueJobId);
	}

	private synchronized void removeJob(int uniqueJobId) {
		// Integer.valueOf makes this remove by value, whereas an int argument would call
		// remove(int index). An id that is not present leaves the list unchanged, though
		// setLoading(false) still runs if the list is empty.
		jobQueue.remove(Integer.valueOf(uniqueJobId));
		if(jobQueue.isEmpty()) {
			form.setLoading(false);
		}
	}

	/**
	 * Draws random ints until it gets one that is non-zero and not already in the queue. It is
	 * synchronized with addJob and removeJob, so the membership check sees a consistent list.
	 */
	private synchronized int generateUniqueJobId() {
		int uniqueJobId = 0;
		Random r = new Random();
		do {
			uniqueJobId = r.nextInt();
		}
		while(uniqueJobId == 0 || jobQueue.contains((Integer)uniqueJobId));
		return uniqueJobId;
	}

	/**
	 * Reads a filter's stored parameters and builds the matching FilterObject; it is static, so no
	 * model instance is needed. The filter type string, compared ignoring case, decides which
	 * extra fields are read. An unrecognised type leaves the type FilterObject had when it was
	 * constructed.
	 */
	public static FilterObject createFilterObject(String filterId) throws Exception {
		FilterParams params;
		try {
			params = getIms().retrieveFilterConfigData(filterId);
		}
		catch(Exception e) {
			// Any retrieval failure is rethrown as a plain Exception with the original exception
			// as its cause.
			throw new Exception(e);
		}
		FilterObject filter = new FilterObject(filterId, params.getConcertFormat(), params.getJava());
		if(params.getFilterType() == null) {
			filter.setType(FilterObject.TYPE.TAP);
		}
		else if(params.getFilterType().equalsIgnoreCase(FilterForm.TRANSIENT)) {
			filter.setType(FilterObject.TYPE.TRANSIENT);
		}
		else if(params.getFilterType().equalsIgnoreCase(FilterForm.STORM)) {
			filter.setType(FilterObject.TYPE.STORM);
			// All three values are parsed before any is set, so one bad number leaves all three at
			// their constructed values.
			try {
				int threshold = Integer.parseInt(params.getThreshold());
				int coolOff = Integer.parseInt(params.getCoolOff());
				int stormInterval = Integer.parseInt(params.getStormInterval());
				filter.setThreshold(threshold);
				filter.setCoolOff(coolOff);
				filter.setStormInterval(stormInterval);
			}
			catch(NumberFormatException e) {
			}
		}
		else if(params.getFilterType().equalsIgnoreCase(FilterForm.COMBINED)) {
			filter.setType(FilterObject.TYPE.COMBINED);
			Vector<String> subFilters = params.getSubFilters();
			// Each sub-filter name is loaded through its own recursive call, so nested combined
			// filters become a tree. A failure in any sub-filter propagates out of the whole call.
			for(String name : subFilters) {
				filter.addSubFilter(createFilterObject(name));
			}
		}
		else if(params.getFilterType().equalsIgnoreCase(FilterForm.CORRECTIVE)) {
			filter.setType(FilterObject.TYPE.CORRECTIVE);
			filter.setCorrectiveConcertFormat(params.getCorrectiveConcertFormat());
		}
		return filter;
	}

}
