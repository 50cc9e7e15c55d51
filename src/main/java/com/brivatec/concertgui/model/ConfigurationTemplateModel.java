/*
 * Backs the template editor screen. It loads configuration templates and exception templates for
 * each system from the ConfigTemplate and ConfigTemplateException tables through
 * FormModel.getIms().executeMySQLQuery, and keeps a working list and an original copy of each one,
 * which it turns into row arrays for a table. Background threads fill the system and configuration
 * combo boxes and cache MOC attribute names; setAllTemplateIds waits on the configsPerSystem and
 * mocsPerSystem monitors until setAllSystemIds and cacheMocDetails have set their loaded flags.
 * Edits set dataChanged and enable the editor's change buttons. saveChanges writes the lists back
 * to the database, and the all-configurations view merges several configurations into one array
 * with one value column per configuration.
 */
package com.brivatec.concertgui.model;

import com.brivatec.concertgui.form.Form;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.TemplateEditor;
import com.brivatec.concertgui.util.TemplateExceptionValue;
import com.brivatec.concertgui.util.TemplateValue;
import com.brivatec.concertgui.util.UserBank;
import com.brivatec.invobroker.utils.KeyValuePair;
import com.brivatec.invobroker.utils.NameValuePair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Extends FormModel and uses its static helpers getIms, getIumInterface and printException for
 * server queries, user lookups and error dialogs.
 */
public class ConfigurationTemplateModel extends FormModel {
    private static final int CACHE_VALID_DURATION = 3600;

    /**
     * Localised label of the combo entry for the merged all-configurations view. Configuration
     * names are compared to it with equals, so this exact text decides whether addValue,
     * deleteValue, saveChanges and updateTemplateTable take the multi-configuration path.
     */
    public static final String ALL_CONFIGS = Language.getLabelText("TemplateEditor.AllConfigurations");

    /**
     * Localised name that routes a template to the ConfigTemplateException table and to the
     * nine-column layout. isExceptionConfig, getTemplateCols and the private getTemplateData all
     * compare the name to it with an exact equals.
     */
    public static final String EXCEPTIONS = Language.getLabelText("TemplateEditor.Exceptions");

    /**
     * Placeholder that is always put first in the system box. Rows whose system equals this text
     * are skipped when systems are loaded, so it can never become a real system entry.
     */
    public static final String SELECT_SYSTEM = Language.getLabelText("TemplateEditor.SelectSystem");

    /**
     * Placeholder put first in the configuration box by setAllTemplateIds, ahead of the exceptions
     * entry and the configuration names.
     */
    public static final String SELECT_CONFIGURATION = Language.getLabelText("TemplateEditor.SelectConfiguration");

    /**
     * SimpleDateFormat pattern used to stamp createdOn on a new exception row in addValue. The
     * year has four digits and the month and day have two each, separated by dashes.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Screen that receives every callback from this model: enabling and disabling the change
     * buttons, the loading indicator, window lookup for dialogs, and table refreshes.
     */
    private TemplateEditor editor;

    /**
     * IDs of the background loads that are still running. It is only touched inside the
     * synchronized addJob, removeJob and generateUniqueJobId, and the editor's loading state is on
     * whenever it is non-empty.
     */
    private ArrayList<Integer> jobQueue;

    /**
     * Obtained from SQLClientModel.instance() when the model is built and handed out by
     * getDbSchema.
     */
    private SQLClientModel dbSchema = null;

    /**
     * Set by every edit path: updateTemplateData, addValue and deleteValue. It is cleared by
     * saveChanges and by a revert in the public getTemplateData methods. saveChanges refuses to
     * save while it is false, and a revert only happens while it is true.
     */
    private boolean dataChanged = false;

    // System ID
    private ArrayList<String> systemIds = null;

    // All configs for each system
    private HashMap<String, ArrayList> configsPerSystem = new HashMap<String, ArrayList>();

    // Whether all configs for all systems loaded
    private Boolean configsPerSystemLoaded = false;

    // List of all MOCs for each system
    private HashMap<String, ArrayList> mocsPerSystem = new HashMap<String, ArrayList>();

    // Whether all MOCs for all systems loaded
    private Boolean systemMocsLoaded = false;

    // List of all attributes for each MOC for each system
    private HashMap<String, ArrayList> attrsPerSystemMoc = new HashMap<String, ArrayList>();

    // Attribute name and value pairs
    private ArrayList<NameValuePair> nvpattributes = null;

    /**
     * Replaced by a new empty list on each fresh load in populateAttrValues and returned by
     * getOriginalValues.
     */
    private ArrayList<NameValuePair> originalNvpAttributes = null;

    // Template Values - Currently displayed template
    private ArrayList<TemplateValue> attributes = null;

    /**
     * Row array last built by the private getTemplateData. Every call of that method overwrites
     * it, including the calls convert makes once for each configuration, so it matches attributes
     * only if nothing else has rebuilt it since.
     */
    private Object[][] attributesArray = null;

    // Template Values - All Configs
    private HashMap<String, ArrayList<TemplateValue>> allConfigAttributes = 
        new HashMap<String, ArrayList<TemplateValue>>(10);

    /**
     * Merged all-configurations array built by convert. It is rebuilt after each edit in that
     * view. It is set to null on a revert so the next request has to rebuild it even when cached
     * values are asked for.
     */
    private Object[][] allConfigAttributesArray = null;

    /**
     * Holds the working list itself under the key system + "-" + configuration, not a copy. Edits
     * and sorts applied to attributes therefore also show up in the cache, and a later
     * populateAttrValues for the same key returns the edited list without querying the server
     * again.
     */
    private HashMap<String, ArrayList> attributeCache = null;

    // Original values of each cached template, keyed as in attributeCache
    private HashMap<String, ArrayList<TemplateValue>> originalAttributeCache = 
        new HashMap<String, ArrayList<TemplateValue>>(10);

    // Template Values - as last loaded or saved
    private ArrayList<TemplateValue> originalAttributes = null;

    /**
     * Copies of each configuration's original list, keyed by configuration name. The
     * all-configurations view reverts from them in getTemplateData, and saveChanges refreshes them
     * from the working lists before it writes.
     */
    private HashMap<String, ArrayList<TemplateValue>> originalAllConfigAttributes = 
        new HashMap<String, ArrayList<TemplateValue>>(10);

    // Template Values - Multi Attributes
    private ArrayList<ArrayList<NameValuePair>> multiAttributes = null;

    /**
     * Last flag passed to a public getTemplateData; exposed through the overloaded
     * shouldUseOriginalValues getter and setter.
     */
    private boolean useOriginalValues = false;

    private int commentCol = -1;

    private boolean optionPaneOpen = false;

    /**
     * Table column last used for sorting. It stays -1 until the first load; populateAttrValues
     * then resets it to 2 after its natural-order sort, and sortOne and sortAll record the column
     * the user picked.
     */
    private int sortingCol = -1;

    /**
     * Direction recorded by the last sortOne or sortAll call, returned by isDescendingSort.
     */
    private boolean descendingSort = false;

    /**
     * Name written into createdBy on new exception rows. addValue fetches it once, from the user
     * attributes or falling back to the login name, and reuses it for the lifetime of the model.
     */
    private String username = null;

    /**
     * Only keeps the editor and sets up the job list and cache. Nothing is loaded here; loading
     * starts with setAllSystemIds, setAllTemplateIds, cacheMocDetails or updateTemplateTable, each
     * of which runs on its own thread.
     */
    public ConfigurationTemplateModel(TemplateEditor theEditor) {
        editor = theEditor;
        jobQueue = new ArrayList<Integer>();
        dbSchema = SQLClientModel.instance();

        // The capacity of 10 only sizes the map at first; it grows as more system and
        // configuration pairs are loaded.
        attributeCache = new HashMap<String, ArrayList>(10);
    }

    /**
     * Column headings for a single template: eight for a configuration and nine for the exceptions
     * template. The order matches the columns that the private getTemplateData writes, so heading
     * i labels array column i; any change here must be made there too, and in the column mapping
     * in updateTemplateData.
     */
    public String[] getTemplateCols(String templateName) {
        String[] cols = null;

        // Exact equals on the label, so templateName must not be null. The wrapped " *** " form
        // used in the combo box does not match and gets the configuration layout.
        if (!templateName.equals(EXCEPTIONS)) {
            cols = new String[] {
                Language.getLabelText("TemplateValuesSummaryForm.Level"),
                Language.getLabelText("TemplateValuesSummaryForm.MOC"),
                Language.getLabelText("TemplateValuesSummaryForm.ParamName"),
                Language.getLabelText("TemplateValuesSummaryForm.Type"),
                Language.getLabelText("TemplateValuesSummaryForm.SingleValue"),
                Language.getLabelText("TemplateValuesSummaryForm.MinValue"),
                Language.getLabelText("TemplateValuesSummaryForm.MaxValue"),
                Language.getLabelText("TemplateValuesSummaryForm.Comment") };
        } else {
            // Template is the exceptions template
            cols = new String[] {
                Language.getLabelText("TemplateValuesSummaryForm.Level"),
                Language.getLabelText("TemplateValuesSummaryForm.MOC"),
                Language.getLabelText("TemplateValuesSummaryForm.MOI"),
                Language.getLabelText("TemplateValuesSummaryForm.ParamName"),
                Language.getLabelText("TemplateValuesSummaryForm.Value"),
                Language.getLabelText("TemplateValuesSummaryForm.AddedBy"),
                Language.getLabelText("TemplateValuesSummaryForm.AddedOn"),
                Language.getLabelText("TemplateValuesSummaryForm.ExpiresOn"),
                Language.getLabelText("TemplateValuesSummaryForm.Comment") };
        }

        return cols;
    }

    /**
     * Headings for the merged view: Level, MOC, ParamName and Type, then one heading per
     * configuration name, in list order. With three names there are seven headings, which matches
     * the 4 + size width that convert allocates.
     */
    public String[] getTemplateCols(ArrayList<String> templateNames) {
        String[] cols = new String[4 + templateNames.size()];
        cols[0] = Language.getLabelText("TemplateValuesSummaryForm.Level");
        cols[1] = Language.getLabelText("TemplateValuesSummaryForm.MOC");
        cols[2] = Language.getLabelText("TemplateValuesSummaryForm.ParamName");
        cols[3] = Language.getLabelText("TemplateValuesSummaryForm.Type");

        for (int i = 0; i < templateNames.size(); i++) {
            cols[i + 4] = templateNames.get(i);
        }

        return cols;
    }

    public boolean shouldUseOriginalValues() {
        return useOriginalValues;
    }

    public void shouldUseOriginalValues(boolean useOriginalValues) {
        this.useOriginalValues = useOriginalValues;
    }

    /**
     * When a revert is asked for after edits, copies the original list back into the working list
     * in place, rebuilds the array and clears dataChanged. Otherwise it returns the cached
     * attributesArray if allowed and present, or rebuilds it from attributes.
     */
    public Object[][] getTemplateData(boolean useOriginalValues, String templateName, boolean useCachedValues) {
        this.useOriginalValues = useOriginalValues;
        if (useOriginalValues && dataChanged) {
            // overwrite clears and refills the same list object. attributeCache holds that same
            // object, so the cached entry reverts as well and the next populateAttrValues for this
            // template sees the original values.
            overwrite(originalAttributes, attributes, isExceptionConfig(templateName));
            // Rebuilt here so that a cached return in the step below already holds the reverted
            // rows.
            getTemplateData(attributes, templateName);
            dataChanged = false;
            editor.disableToolbarChangeButtons();
        }

        // With useCachedValues false, or before anything has been built, the array is regenerated
        // from attributes, which also resets commentCol for this template's layout.
        if (useCachedValues && attributesArray != null) {
            return attributesArray;
        } else {
            return getTemplateData(attributes, templateName);
        }
    }

    /**
     * The all-configurations counterpart: a revert copies each listed configuration's original
     * values back over its working list, then returns the merged array, rebuilding it unless a
     * non-empty cached one may be reused.
     */
    public Object[][] getTemplateData(boolean useOriginalValues, ArrayList<String> templateNames, 
                                      boolean useCachedValues) {
        this.useOriginalValues = useOriginalValues;
        if (useOriginalValues && dataChanged) {
            // Update all config attributes from original
            allConfigAttributesArray = null;
            for (String templateName : templateNames) {
                // Exceptions never appear in this view, so plain TemplateValue copies are made.
                // Each name must already have entries in both maps from populateAttrValues(system,
                // list); a missing working list makes overwrite throw on clear.
                overwrite(originalAllConfigAttributes.get(templateName), allConfigAttributes.get(templateName), false);
            }

            dataChanged = false;
            editor.disableToolbarChangeButtons();
        }

        // A zero-row cached array is treated as absent, so an empty merge is always recomputed.
        if (useCachedValues && allConfigAttributesArray != null && allConfigAttributesArray.length > 0) {
            return allConfigAttributesArray;
        }

        allConfigAttributesArray = convert(templateNames);

        return allConfigAttributesArray;
    }

    /**
     * Builds the merged table. It allocates the largest configuration's row count plus 50 spare
     * rows, folds each configuration in turn into column 4 + index, then crops the empty tail. For
     * configurations of 120, 118 and 125 rows, the first buffer is 175 rows by 7 columns.
     */
    private Object[][] convert(ArrayList<String> templateNames) {
        // Calculate maximum number of rows
        int numRows = 0;
        for (String templateName : templateNames) {
            // Every name must have a list in allConfigAttributes; otherwise get returns null and
            // size throws a NullPointerException.
            numRows = Math.max(numRows, allConfigAttributes.get(templateName).size());
        }

        // Spare rows are needed because the merged table can be longer than any single input: a
        // parameter found in only some configurations still takes its own row.
        Object[][] combinedData = new Object[numRows + 50][4 + templateNames.size()];

        // Copy the first template, then merge each remaining template into that until all merged
        for (int i = 0; i < templateNames.size(); i++) {
            // getTemplateData turns configuration i into the eight-column layout whose column 4 is
            // the single value, which mergeTemplates copies into column i + 4. Each merge also
            // inserts blank TemplateValue entries into the lists in allConfigAttributes, so that
            // afterwards every list index equals the merged row index that updateTemplateData and
            // deleteValue use.
            combinedData = mergeTemplates(combinedData, getTemplateData(allConfigAttributes.get(templateNames.get(i)), 
                                                                        templateNames.get(i)), 
                                          i + 4, templateNames);
        }

        // Crop array to remove extra empty rows at end
        return cropData(combinedData);
    }

    /**
     * Keeps the rows before the first one whose column 0 (Level) is null and drops the rest. A
     * 175-row buffer with 130 filled rows comes back with 130 rows. Every real row must therefore
     * have a non-null level, or the table is cut short at that row.
     */
    private Object[][] cropData(Object[][] data) {
        boolean endReached = false;
        int numEntries = 0;

        for (int i = 0; i < data.length && !endReached; i++) {
            if (data[i][0] == null) {
                numEntries = i;
                endReached = true;
            }
        }

        // Reads data[0], so the input must have at least one row; convert's 50 spare rows
        // guarantee that.
        Object[][] newData = new Object[numEntries][data[0].length];

        for (int i = 0; i < numEntries; i++) {
            // Row arrays are shared with the buffer, not copied.
            newData[i] = data[i];
        }

        return newData;
    }

    /**
     * Two-way merge of the table built so far (columns 0 to colNum - 1) with the next
     * configuration's eight-column array, whose value goes into column colNum. A row found on only
     * one side gets "" in the other side's value columns, and a blank TemplateValue is inserted at
     * the same index into the affected configuration lists to keep them aligned with the merged
     * rows. The result has 50 more rows than previousModels.
     */
    private Object[][] mergeTemplates(Object[][] previousModels, Object[][] newModel, int colNum, 
                                      ArrayList<String> templateNames) {
        // Each merge adds another 50 rows of headroom, because rows can be added at every step.
        Object[][] combinedModel = new Object[previousModels.length + 50][previousModels[0].length];
        // If colNum is 4, i.e. it's for the first template, just copy the values over
        if (colNum == 4) {
            for (int i = 0; i < newModel.length; i++) {
                combinedModel[i][0] = newModel[i][0];
                combinedModel[i][1] = newModel[i][1];
                combinedModel[i][2] = newModel[i][2];
                combinedModel[i][3] = newModel[i][3];
                combinedModel[i][4] = newModel[i][4];
            }
        } 
        // Else do the merge sort
        else {
            int numSame = 0;
            int pIndex = 0;
            int nIndex = 0;
            int cIndex = 0;

            // The previous side ends at its first row with a null parameter name (the unused
            // buffer rows); the new side ends at its length. The loop runs until both sides are
            // used up.
            while (((pIndex < previousModels.length) && (previousModels[pIndex][2] != null)) || (nIndex < newModel.length)) {
                int paramRes = 0;

                // Compare parameter names, an exhausted side sorts last
                if (nIndex >= newModel.length) {
                    paramRes = -1;
                } else if (previousModels[pIndex][2] == null) {
                    paramRes = 1;
                } else {
                    // Case-sensitive String order. Rows are paired correctly only if both inputs
                    // are ordered by this same comparison. For example, with previous [a, c] and
                    // new [b, c] under the same MOC: a < b emits a with "" for the new column, c >
                    // b emits b with "" in the earlier columns, and c = c emits one combined row,
                    // giving three rows in all.
                    paramRes = ((String)previousModels[pIndex][2]).compareTo((String)newModel[nIndex][2]);
                }

                // Parameter names are the same, so compare MOC names
                if (paramRes == 0) {
                    // MOC names are compared only when the parameter names match, so parameter
                    // name is the primary key of the merge and MOC the secondary one.
                    int mocRes = ((String)previousModels[pIndex][1]).compareTo((String)newModel[nIndex][1]);
                    // MOC names are also the same, so add the param, they're the same
                    if (mocRes == 0) {
                        // Copies all earlier columns unchanged, including the values of
                        // configurations merged before, then adds this configuration's value taken
                        // from column 4 of its own array.
                        for (int colIndx = 0; colIndx < colNum; colIndx++) {
                            combinedModel[cIndex][colIndx] = previousModels[pIndex][colIndx];
                        }

                        combinedModel[cIndex][colNum] = newModel[nIndex][4];

                        pIndex++;
                        nIndex++;
                        cIndex++;
                    } 
                    // Previous MOC name comes first, so add row to the model and continue checking
                    else if (mocRes < 0) {
                        for (int colIndx = 0; colIndx < colNum; colIndx++) {
                            combinedModel[cIndex][colIndx] = previousModels[pIndex][colIndx];
                        }

                        // Row found only in the earlier table. The current configuration gets a
                        // blank value, and a copy of the entry at the same index in the
                        // configuration merged just before is inserted into the current
                        // configuration's list, with its value emptied and its configuration name
                        // set to the current one, so that list also gets a row at cIndex.
                        combinedModel[cIndex][colNum] = "";
                        allConfigAttributes.get(templateNames.get(colNum - 4)).add(cIndex, 
                                                                                   new TemplateValue(allConfigAttributes.get(templateNames.get(colNum - 
                                                                                                                                               5)).get(cIndex)));
                        allConfigAttributes.get(templateNames.get(colNum - 4)).get(cIndex).setSingleValue("");
                        allConfigAttributes.get(templateNames.get(colNum - 4)).get(cIndex).setConfiguration(templateNames.get(colNum - 
                                                                                                                             4));

                        pIndex++;
                        cIndex++;
                    } 
                    // The new MOC name comes first, so add the model values to the model and continue checking
                    else if (mocRes > 0) {
                        // Copy over the new row into the metamodel
                        for (int colIndx = 0; colIndx < 4; colIndx++) {
                            combinedModel[cIndex][colIndx] = newModel[nIndex][colIndx];
                        }

                        for (int colIndx = 4; colIndx < colNum; colIndx++) {
                            combinedModel[cIndex][colIndx] = "";
                        }

                        // Copy over the single value from the new model to the adjusted model
                        combinedModel[cIndex][colNum] = newModel[nIndex][4];

                        // Add entries to the earlier templates to account for added rows in merge model
                        for (int i = 0; i < colNum - 4; i++) {
                            // Each earlier configuration's list gets a copy of the current
                            // configuration's entry at cIndex, with its value emptied and its
                            // configuration name set to that list's own name, so all lists gain a
                            // row at this merged index.
                            allConfigAttributes.get(templateNames.get(i)).add(cIndex, 
                                                                              new TemplateValue(allConfigAttributes.get(templateNames.get(colNum - 
                                                                                                                                          4)).get(cIndex)));
                            allConfigAttributes.get(templateNames.get(i)).get(cIndex).setSingleValue("");
                            allConfigAttributes.get(templateNames.get(i)).get(cIndex).setConfiguration(templateNames.get(i));
                        }

                        cIndex++;
                        nIndex++;
                    }
                } 
                // Parameter names are different, but previousModel's is still not null
                // so add the original row to the model and continue
                else if (paramRes < 0) {
                    // Same handling as the previous-only MOC case: the parameter sorts first on
                    // the earlier side, so its row is kept, the new column gets "", and a padding
                    // entry is inserted into the current configuration's list.
                    for (int colIndx = 0; colIndx < colNum; colIndx++) {
                        combinedModel[cIndex][colIndx] = previousModels[pIndex][colIndx];
                    }

                    combinedModel[cIndex][colNum] = "";
                    allConfigAttributes.get(templateNames.get(colNum - 4)).add(cIndex, 
                                                                               new TemplateValue(allConfigAttributes.get(templateNames.get(colNum - 
                                                                                                                                           5)).get(cIndex)));
                    allConfigAttributes.get(templateNames.get(colNum - 4)).get(cIndex).setSingleValue("");
                    allConfigAttributes.get(templateNames.get(colNum - 4)).get(cIndex).setConfiguration(templateNames.get(colNum - 
                                                                                                                         4));
                    pIndex++;
                    cIndex++;
                } else if (paramRes > 0) {
                    // Parameter names are different, but new model's is still not null
                    // so add the new model row and continue

                    try {
                        // Copy over the new row into the metamodel
                        for (int colIndx = 0; colIndx < 4; colIndx++) {
                            combinedModel[cIndex][colIndx] = newModel[nIndex][colIndx];
                        }

                        for (int colIndx = 4; colIndx < colNum; colIndx++) {
                            combinedModel[cIndex][colIndx] = "";
                        }

                        // Copy over the single value from the new model to the adjusted model
                        combinedModel[cIndex][colNum] = newModel[nIndex][4];

                        // Add entries to the earlier templates to account for added rows
                        for (int i = 0; i < colNum - 4; i++) {
                            allConfigAttributes.get(templateNames.get(i)).add(cIndex, 
                                                                              new TemplateValue(allConfigAttributes.get(templateNames.get(colNum - 
                                                                                                                                          4)).get(cIndex)));
                            allConfigAttributes.get(templateNames.get(i)).get(cIndex).setSingleValue("");
                            // Here, as in the MOC branch above, the inserted entries take their
                            // own template's name.
                            allConfigAttributes.get(templateNames.get(i)).get(cIndex).setConfiguration(templateNames.get(i));
                        }

                        cIndex++;
                        nIndex++;
                    } catch (Exception e) {
                        System.out.println("ERROR MERGING MODELS: pIndex=" + pIndex + ", nIndex=" + nIndex + ", cIndex=" + 
                                           cIndex);
                        e.printStackTrace();
                    }
                }
            }
        }

        return combinedModel;
    }

    /**
     * Converts a list into a row array. Configurations get eight columns (level, MOC, parameter,
     * type, single, min, max, comment); the exceptions template gets nine (level, MOC, MOI,
     * parameter, value, created by, created on, expires on, comment). As side effects it stores
     * the result in attributesArray and sets commentCol.
     */
    private Object[][] getTemplateData(ArrayList<TemplateValue> attrs, String templateName) {
        Object[][] data = null;

        if (!templateName.equals(EXCEPTIONS)) {
            // Create two-D object array for JTable using all the attributes.
            data = new Object[attrs.size()][8];

            for (int i = 0; i < data.length; i++) {
                data[i][0] = attrs.get(i).getLevel();
                data[i][1] = attrs.get(i).getMOC();
                data[i][2] = attrs.get(i).getParamName();
                data[i][3] = attrs.get(i).getType();
                data[i][4] = attrs.get(i).getSingleValue();
                data[i][5] = attrs.get(i).getMinValue();
                data[i][6] = attrs.get(i).getMaxValue();
                data[i][7] = attrs.get(i).getComment();
            }
            // commentCol is 6 for the eight-column layout and 8 for the nine-column layout.
            commentCol = 6;
        } else {
            // Create two-D object array for JTable using all the attributes.
            data = new Object[attrs.size()][9];

            for (int i = 0; i < data.length; i++) {
                data[i][0] = attrs.get(i).getLevel();
                data[i][1] = attrs.get(i).getMOC();
                data[i][2] = attrs.get(i).getMOI();
                data[i][3] = attrs.get(i).getParamName();
                data[i][4] = attrs.get(i).getSingleValue();
                data[i][5] = attrs.get(i).getCreatedBy();
                data[i][6] = attrs.get(i).getCreatedOn();
                data[i][7] = attrs.get(i).getExpiresOn();
                data[i][8] = attrs.get(i).getComment();
            }
            commentCol = 8;
        }

        attributesArray = data;
        return data;
    }

    /**
     * Maps a table column to a TemplateValue field index and stores the edit in the working list.
     * Everything shifts by one; for configurations, columns from Type onwards shift by two. So
     * table column 0 becomes field 1, and column 3 becomes field 5. For exceptions only the first
     * shift applies, so column 3 becomes field 4.
     */
    public void updateTemplateData(int row, int col, Object value, String templateName) {
        // Need to skip over empty column
        col++;

        if ((col > 3) && !isExceptionConfig(templateName)) {
            col++;
        }
        // The value must be a String, or the cast throws a ClassCastException. row indexes
        // attributes directly, so it has to follow the list's current sort order.
        attributes.get(row).setField(col, (String)value);

        // The array is rebuilt so the table's next cached read shows the edit.
        getTemplateData(attributes, templateName);
        dataChanged = true;
        editor.enableToolbarChangeButtons();
    }

    /**
     * Same column mapping, but the second shift is unconditional. Table columns 0 to 3 map to
     * fields 1, 2, 3 and 5 and are written to every configuration's row at that index. Table
     * column 4 onwards maps to 6 and above and is a per-configuration value: table column 6 maps
     * to 8, which selects templateNames.get(2). Every list must be aligned with the merged row
     * index, as mergeTemplates arranges.
     */
    public void updateTemplateData(int row, int col, Object value, ArrayList<String> templateNames, 
                                   boolean applyAVCtoAll) {
        // Need to skip over empty column
        col++;

        if (col > 3) {
            col++;
        }

        // Template value column - apply to that template, or to all templates
        if (col > 5) {
            // With applyAVCtoAll, the value typed into one configuration's column is copied into
            // the single value of every configuration at that row.
            if (applyAVCtoAll) {
                for (String templateName : templateNames) {
                    allConfigAttributes.get(templateName).get(row).setField(TemplateValue.SINGLE_VALUE, (String)value);
                }
            } else {
                allConfigAttributes.get(templateNames.get(col - 6)).get(row).setField(TemplateValue.SINGLE_VALUE, (String)value);
            }
        } else {
            System.out.println("    Meta Value Change to all templates, col" + col + "=>" + value);
            for (String templateName : templateNames) {
                System.out.println("    Updating template " + templateName);
                allConfigAttributes.get(templateName).get(row).setField(col, (String)value);
            }

        }

        // Update all config attributes array
        allConfigAttributesArray = convert(templateNames);
        dataChanged = true;
        editor.enableToolbarChangeButtons();
    }

    // Set the list of all system IDs
    public void setAllSystemIds(final JComboBox systemSelectionBox, final String initial) {
        // Runs on a background thread under a job ID so the loading indicator stays on. Only the
        // first call queries the server; later calls find systemIds set and just refill the box.
        // The combo box is always changed on the event dispatch thread.
        new Thread() {
                public void run() {

                    final int jobId = generateUniqueJobId();
                    addJob(jobId);

                    try {
                        if (systemIds == null) {
                            systemIds = new ArrayList<String>();
                            int numParams = 0;

                            // Rows come back ordered by system, which is what lets the loop below
                            // group configurations by watching for a change of system name.
                            KeyValuePair<String[], String[][]> configNames = 
                                FormModel.getIms().executeMySQLQuery("InterSystemAgent", 
                                                                     "select DISTINCT system, configuration from ConfigTemplate ORDER by system", 
                                                                     true, null, null, 
                                                                     Form.getUserBank().getUsername());
                            numParams = configNames.getValue().length;

                            // The server reports a failure as a single row whose first cell starts
                            // with "Error during"; that reply is treated as zero rows.
                            if ((numParams == 1) && configNames.getValue()[0][0].startsWith("Error during")) {
                                System.out.println("A server side error occcured while retrieving system and configuration Ids");
                                numParams = 0;
                            }

                            String systemName = null;
                            String previousSystemName = null;

                            ArrayList<String> systemConfigList = null;

                            // Grouping example: rows (A, c1), (A, c2), (B, c3) give systemIds [A,
                            // B], A -> [c1, c2] and B -> [c3]. Each system's list is stored when
                            // the next system starts, and the last one after the loop.
                            for (int i = 0; i < numParams; i++) {
                                systemName = configNames.getValue()[i][0];

                                // Blank names and the placeholder label are skipped so they never
                                // become selectable systems.
                                if ((systemName == null) || systemName.equals("") || 
                                    systemName.equals(SELECT_SYSTEM)) {
                                    continue;
                                }

                                // Moved to a new system
                                if (!systemName.equals(previousSystemName)) {

                                    if (previousSystemName != null) {
                                        configsPerSystem.put(previousSystemName, systemConfigList);
                                    }

                                    systemConfigList = new ArrayList<String>();
                                    systemIds.add(systemName);

                                    previousSystemName = systemName;
                                }

                                // Add the configuration to the list for this system...
                                systemConfigList.add(configNames.getValue()[i][1]);
                            }
                            // Stores the final system's list, which the loop never closes. With
                            // zero rows, both key and value are null here.
                            configsPerSystem.put(systemName, systemConfigList);
                            System.out.println("All System and Configuration Ids cached");

                            // Wake up anyone waiting for the configurations
                            synchronized (configsPerSystem) {
                                configsPerSystemLoaded = true;

                                configsPerSystem.notify();
                            }
                        }
                    } catch (Exception e) {
                        // On failure the job is removed so the loading indicator can clear, the
                        // error is shown, and the combo box is left untouched.
                        removeJob(jobId);
                        FormModel.printException(editor.getWindow(), 
                                                 Language.getLabelText("VHRuleModel.Error.FailedRetrieveSystemIDs"), 
                                                 e, false, true);
                        return;
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Actions stay disabled while the box is emptied and refilled, and
                                // are re-enabled at the end.
                                editor.setActionsEnabled(false);

                                systemSelectionBox.removeAllItems();
                                systemSelectionBox.addItem(SELECT_SYSTEM);

                                for (int i = 0; i < systemIds.size(); i++) {
                                    systemSelectionBox.addItem(systemIds.get(i));
                                }

                                if (initial != null) {
                                    systemSelectionBox.setSelectedItem(initial);
                                    // Starts the MOC cache for the preselected system.
                                    cacheMocDetails(initial); // Cache for when
                                    // the user selects
                                    // it
                                }

                                editor.setActionsEnabled(true);

                                // The job ends only after the box is filled, so the loading state
                                // covers both the query and the UI update.
                                removeJob(jobId);
                            }
                        });
                }
            }.start();
    }

    /**
     * Waits on a background thread until the configuration lists are loaded, and, when a
     * configuration is preselected, until the MOC cache has signalled too. It then fills the box
     * with the placeholder, the exceptions entry, the all-configurations entry when the system has
     * more than two configurations, and the configuration names, and finally loads the preselected
     * table.
     */
    public void setAllTemplateIds(final JComboBox selectionBox, final String system, final String initial) {
        new Thread() {
                public void run() {
                    generateUniqueJobId();

                    synchronized (configsPerSystem) {
                        // The while loops re-check their flags after every wake-up, so a spurious
                        // wake-up just waits again. Interrupts are swallowed.
                        while (!configsPerSystemLoaded) {
                            System.out.println("    Waiting for configsPerSystem to be loaded");

                            try {
                                configsPerSystem.wait();
                            } catch (Exception e) {
                            }
                        }
                    }

                    if (initial != null) {
                        synchronized (mocsPerSystem) {
                            while (!systemMocsLoaded) {
                                System.out.println("    Waiting for mocsPerSystem to be loaded");

                                try {
                                    mocsPerSystem.wait();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {

                                // This is null when the system has no entry in configsPerSystem; a
                                // line is printed in that case.
                                ArrayList<String> thisSystemsTemplates = configsPerSystem.get(system);

                                if (thisSystemsTemplates == null) {
                                    System.out.println("thisSystemsTemplates is null for " + system + " system");
                                }
                                editor.setActionsEnabled(false);

                                selectionBox.removeAllItems();
                                selectionBox.addItem(SELECT_CONFIGURATION);
                                // The exceptions entry is the label wrapped in " *** " on both
                                // sides, so its text differs from EXCEPTIONS itself.
                                selectionBox.addItem(" *** " + EXCEPTIONS + " *** ");

                                // Only add "All Configs" option if there are > 2 configs, i.e. need to be able to compare at least 2 configs to each other
                                if (thisSystemsTemplates.size() > 2) {
                                    selectionBox.addItem(ALL_CONFIGS);
                                }

                                for (int i = 0; i < thisSystemsTemplates.size(); i++) {
                                    selectionBox.addItem(thisSystemsTemplates.get(i));
                                }
                                if (initial != null) {
                                    selectionBox.setSelectedItem(initial);

                                    System.out.println("Updating the Template Table");

                                    // Starts another thread that loads the chosen template and
                                    // then refreshes the editor.
                                    updateTemplateTable(system, initial);
                                }

                                editor.setActionsEnabled(true);
                            }
                        });
                }
            }.start();
    }

    public ArrayList<NameValuePair> getOriginalValues() {
        return originalNvpAttributes;
    }

    public void cacheMocDetails(final String systemId) {
        new Thread() {
                // A new list for each call. Its MOC names are stored in mocsPerSystem at the end
                // of the load.
                private ArrayList<String> mocNameList = new ArrayList<String>();

                public void run() {
                    try {
                        // A system is fetched again only when it has no MOC list or an empty one,
                        // so a successful load is reused by later calls.
                        if (mocsPerSystem == null || mocsPerSystem.get(systemId) == null || 
                            mocsPerSystem.get(systemId).size() == 0) {
                            int spaceIndex = systemId.indexOf(' ');
                            String agentName = null;
                            // The join pairs each object type with its attribute names. Ordering
                            // by object type name keeps each MOC's attributes adjacent, which the
                            // grouping loop relies on.
                            String sqlQuery = "select ObjectType.name, AttributeType.name from AttributeType, ObjectType WHERE ObjectType.id=AttributeType.objectTypeId ORDER BY ObjectType.name";

                            if (systemId.equals("3G RBS")) {
                                sqlQuery = "select ObjectType.name, AttributeType.name from AttributeType, ObjectType WHERE ObjectType.id=AttributeType.objectTypeId ORDER BY ObjectType.name";
                            }

                            // The agent name is the system ID up to its first space plus "Agent",
                            // or the whole ID when there is no space; "3G RBS" becomes "3GAgent",
                            // and the digit rule below turns it into "E3GAgent".
                            if (spaceIndex != -1) {
                                agentName = systemId.substring(0, spaceIndex) + "Agent";
                            } else {
                                agentName = systemId + "Agent";
                            }

                            // Agent names starting with a digit get an "E" prefix
                            if (Character.isDigit(agentName.charAt(0))) {
                                agentName = "E" + agentName;
                            }

                            KeyValuePair<String[], String[][]> mocNamesAttrs = 
                                FormModel.getIms().executeMySQLQuery(agentName, sqlQuery, true, null, null, 
                                                                     Form.getUserBank().getUsername());

                            int numParams = mocNamesAttrs.getValue().length;

                            // Both error prefixes the server may return are treated as an empty
                            // result.
                            if ((numParams == 1) && 
                                (mocNamesAttrs.getValue()[0][0].startsWith("Error during") || 
                                 mocNamesAttrs.getValue()[0][0].startsWith("Cannot execute"))) {
                                System.out.println("A server side error occurred while retrieving MOC names and attributes" + 
                                                   mocNamesAttrs.getValue()[0][0]);
                                numParams = 0;
                            }

                            // E.g. MOC value would go... MO1-AttrA, MO1-AttrB, MO2-AttrA,
                            // MO2-AttrB etc.
                            // So want (in example): System:MO1->Array(AttrA,AttrB),
                            // MO2->Array(AttrA,AttrB)

                            String mocName = null;
                            String previousMocName = null;

                            ArrayList<String> mocAttrList = null;

                            for (int i = 0; i < numParams; i++) {
                                mocName = mocNamesAttrs.getValue()[i][0];

                                // Strip the first "vsData" from the MOC name
                                mocName = mocName.replaceFirst("vsData", "");

                                // Moved to a new MO, so break it up
                                if (!mocName.equals(previousMocName)) {

                                    // The finished attribute list is stored under system + "-" +
                                    // MOC. If that key already exists, for example because the
                                    // same name reappears later after prefix stripping or from an
                                    // earlier call, the new attributes are appended instead of
                                    // replacing the list.
                                    if (previousMocName != null) {
                                        String key = systemId + "-" + previousMocName;

                                        // Append to any list already cached for this MO
                                        if (attrsPerSystemMoc.get(key) == null) {
                                            attrsPerSystemMoc.put(systemId + 
                                                                  "-" + previousMocName, 
                                                                  mocAttrList);
                                        } else {
                                            ArrayList<String> list = attrsPerSystemMoc.get(key);
                                            list.addAll(mocAttrList);
                                        }
                                    }

                                    mocAttrList = new ArrayList<String>();

                                    // The contains check stops a MOC that appears in more than one
                                    // group from being listed twice.
                                    if (!mocNameList.contains(mocName)) {
                                        mocNameList.add(mocName);
                                    }

                                    previousMocName = mocName;
                                }

                                // Add the attribute to list for this MO...
                                mocAttrList.add(mocNamesAttrs.getValue()[i][1].replace('.', '_'));
                            }

                            // Add in attributes for last MO for this System...
                            attrsPerSystemMoc.put(systemId + "-" + mocName, mocAttrList);

                            // Add the MO Name list for this system to the System ->
                            // (MO, Attr) data mapping
                            mocsPerSystem.put(systemId, mocNameList);
                        }

                        // The flag is set even when the cache already existed or the reply had
                        // zero rows, so waiting threads are released. There is one flag shared by
                        // all systems, not one per system.
                        synchronized (mocsPerSystem) {
                            systemMocsLoaded = true;
                            mocsPerSystem.notify();

                        }
                    } catch (Exception e) {
                        // On failure, the loaded flag is not set, and the error is printed and
                        // shown in a dialog.
                        e.printStackTrace();
                        String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveAttrs");
                        System.out.println(message);

                        FormModel.printException(editor.getWindow(), message, e, false, true);
                    }
                }
            }.start();
    }

    /**
     * Returns null until cacheMocDetails has stored this system's list; the load is asynchronous.
     */
    public ArrayList<String> getSystemMocs(String systemId) {
        return mocsPerSystem.get(systemId);
    }

    /**
     * The key format is system ID + "-" + MOC name with the first "vsData" removed. Attribute
     * names have dots replaced by underscores.
     */
    public ArrayList<String> getMocAttrs(String systemMoc) {
        return attrsPerSystemMoc.get(systemMoc);
    }

    /**
     * Loads each configuration and records copies of its working and original lists for the
     * all-configs view, so the merge's padding rows stay out of the configuration's own lists. This
     * leaves attributes and originalAttributes pointing at the last configuration loaded.
     */
    public void populateAttrValues(String system, ArrayList<String> templateIds) 
    {
        for (String templateId : templateIds)
        {
            populateAttrValues(system, templateId);
            // The ArrayList copy constructor copies only the list, not its elements. The
            // TemplateValue objects are the same ones held in attributeCache, so field edits made
            // in the merged view also change the cached single-template lists, while inserted and
            // removed rows do not.
            allConfigAttributes.put(templateId, new ArrayList<TemplateValue>(attributes));
            originalAllConfigAttributes.put(templateId, new ArrayList<TemplateValue>(originalAttributes));
        }
    }

    /**
     * Looks the template up in attributeCache first. On a miss it queries ConfigTemplate, or
     * ConfigTemplateException for the exceptions template, builds separate working and original
     * objects from each row, and caches both lists. On a hit it restores originalAttributes from
     * originalAttributeCache. In both cases both lists are sorted and attributesArray is rebuilt.
     */
    public void populateAttrValues(String system, String templateId) {
        attributes = attributeCache.get(system + "-" + templateId);

        if (attributes == null) {
            nvpattributes = new ArrayList<NameValuePair>();
            originalNvpAttributes = new ArrayList<NameValuePair>();

            attributes = new ArrayList<TemplateValue>();
            originalAttributes = new ArrayList<TemplateValue>();

            try {
                // Both values go into double-quoted literals after escapeSql.
                String sql = "select * from ConfigTemplate where configuration=\"" + escapeSql(templateId) + "\" and system=\"" + escapeSql(system) + "\"";

                if (templateId.equals(EXCEPTIONS)) {
                    sql = "select * from ConfigTemplateException where system=\"" + escapeSql(system) + "\"";
                }

                KeyValuePair<String[], String[][]> template = 
                    getIms().executeMySQLQuery("InterSystemAgent", sql, true, null, null, 
                                               Form.getUserBank().getUsername());

                int numParams = template.getValue().length;

                // Only a single row that starts with "Error during" is dropped. A real one-row
                // template prints a line and is kept.
                if (numParams == 1) {
                    System.out.println("Only 1 row returned");
                    if (template.getValue()[0][0].startsWith("Error during")) {
                        System.out.println("An error row :(");
                        numParams = 0;
                    }
                }

                if (!templateId.equals(EXCEPTIONS)) {
                    for (int i = 0; i < numParams; i++) {
                        // Two objects are built from each row so that edits to the working list
                        // never change the original values.
                        attributes.add(new TemplateValue(template.getValue()[i]));
                        originalAttributes.add(new TemplateValue(template.getValue()[i]));
                    }
                } else {
                    for (int i = 0; i < numParams; i++) {
                        // Exception rows are TemplateExceptionValue objects, which overwrite and
                        // the exception save path later cast to.
                        attributes.add(new TemplateExceptionValue(template.getValue()[i]));
                        originalAttributes.add(new TemplateExceptionValue(template.getValue()[i]));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String message = Language.getLabelText("TopologyModel.Error.FailedRetrieveAttrs");

                printException(editor.getWindow(), message, e, false, true);

                // After a failure the working list is emptied, but it is still cached below, so
                // later calls for the same key get the empty list from the cache instead of
                // querying again.
                nvpattributes.clear();
                nvpattributes.add(new NameValuePair(Language.getLabelText("TopologyModel.Error.LoadFailed"), e));
                attributes.clear();
            }

            // Cached only after a fresh load, together with the original values.
            attributeCache.put(system + "-" + templateId, attributes);
            originalAttributeCache.put(system + "-" + templateId, originalAttributes);
        } else {
            System.out.println("Attributes already cached for " + system + "-" + templateId);
            originalAttributes = originalAttributeCache.get(system + "-" + templateId);
        }

        // Sorts by TemplateValue's natural ordering and resets sortingCol to 2, which replaces any
        // column sort chosen earlier. Because the working list is also the cached list, the cache
        // is sorted too.
        Collections.sort(attributes);
        attributesArray = getTemplateData(attributes, templateId);
        sortingCol = 2;

        // The original list gets the same ordering as the working list.
        Collections.sort(originalAttributes);

    }

    private boolean isExceptionConfig(String configuration) {
        // Exact, case-sensitive equals against the label; a null configuration throws.
        return configuration.equals(EXCEPTIONS);
    }

    // Escape a value for use inside a quoted MySQL string literal
    private static String escapeSql(Object value) {
        // Backslashes are escaped first so the backslashes added for the quotes are not doubled:
        // a"b\c becomes a\"b\\c. Both quote kinds are escaped, so the result fits inside single-
        // or double-quoted literals, and a null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
    }

    // TODO - different methods for normal, exceptions and all configs
    public void addValue(int rowNum, String system, String configuration) {
        // For the merged view, a blank row is inserted at the same index in every listed
        // configuration, keeping the lists aligned, and the merged array is rebuilt. The defaults
        // are level CARRIER and type "s", with empty MOC, parameter and values.
        if (configuration.equals(ALL_CONFIGS)) {
            // getConfigNames gives the same filtered names that updateTemplateTable loaded, so
            // every name has a list in allConfigAttributes.
            ArrayList<String> templateNames = getConfigNames(system);

            for (String templateName : templateNames) {
                allConfigAttributes.get(templateName).add(rowNum, new TemplateValue());

                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.SYSTEM, system);
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.LEVEL, "CARRIER");
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.MOC, "");
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.PARAM_NAME, "");
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.CONFIGURATION, templateName);

                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.TYPE, "s");
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.SINGLE_VALUE, "");
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.MIN_VALUE, "");
                allConfigAttributes.get(templateName).get(rowNum).setField(TemplateValue.MAX_VALUE, "");
            }

            allConfigAttributesArray = convert(templateNames);
        } else if (!isExceptionConfig(configuration)) {
            // A single configuration gets the same defaults, but only in the working list;
            // attributesArray is not rebuilt here.
            attributes.add(rowNum, new TemplateValue());

            attributes.get(rowNum).setField(TemplateValue.SYSTEM, system);
            attributes.get(rowNum).setField(TemplateValue.LEVEL, "CARRIER");
            attributes.get(rowNum).setField(TemplateValue.MOC, "");
            attributes.get(rowNum).setField(TemplateValue.PARAM_NAME, "");
            attributes.get(rowNum).setField(TemplateValue.CONFIGURATION, configuration);
            attributes.get(rowNum).setField(TemplateValue.TYPE, "s");
            attributes.get(rowNum).setField(TemplateValue.SINGLE_VALUE, "");
            attributes.get(rowNum).setField(TemplateValue.MIN_VALUE, "");
            attributes.get(rowNum).setField(TemplateValue.MAX_VALUE, "");
        } else {
            // A new exception row is stamped with today's date in DATE_FORMAT and with the current
            // user as creator.
            DateFormat df = new SimpleDateFormat(DATE_FORMAT);
            String formattedDate = df.format(new Date());

            // The full name is read from index 2 of the user attributes only once. If that lookup
            // throws, the login name is used and kept.
            if (username == null) {
                try {
                    String[] fieldData = 
                        FormModel.getIumInterface().getUserAttributes(UserBank.getInstance().getUsername());
                    username = fieldData[2];
                } catch (Exception e) {
                    System.out.println("Unable to retrieve full name, will populate template with username instead");

                    username = UserBank.getInstance().getUsername();
                }
            }

            attributes.add(rowNum, new TemplateExceptionValue());

            attributes.get(rowNum).setField(TemplateExceptionValue.SYSTEM, system);
            attributes.get(rowNum).setField(TemplateExceptionValue.LEVEL, "");
            attributes.get(rowNum).setField(TemplateExceptionValue.MOC, "");
            attributes.get(rowNum).setField(TemplateExceptionValue.MOI, "");
            attributes.get(rowNum).setField(TemplateExceptionValue.PARAM_NAME, "");
            attributes.get(rowNum).setField(TemplateExceptionValue.VALUE, "");
            attributes.get(rowNum).setField(TemplateExceptionValue.CREATED_BY, username);
            attributes.get(rowNum).setField(TemplateExceptionValue.CREATED_ON, formattedDate);
            attributes.get(rowNum).setField(TemplateExceptionValue.EXPIRES_ON, "");
            attributes.get(rowNum).setField(TemplateExceptionValue.COMMENT, "");
        }

        dataChanged = true;
        editor.enableToolbarChangeButtons();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * The system's configuration list must already be loaded; for an unknown system, get returns
     * null and contains throws.
     */
    public boolean templateNameExists(String system, String templateName) {
        return configsPerSystem.get(system).contains(templateName);
    }

    /**
     * A rowNum of -1 means nothing is selected: a dialog is shown and false is returned. Otherwise
     * the row is removed from the working list or lists, the change is flagged, and true is
     * returned.
     */
    public boolean deleteValue(int rowNum, String system, String configuration) {
        if (rowNum == -1) {
            JOptionPane.showMessageDialog(editor.getWindow(), 
                                          Language.getLabelText("TemplateEditor.DeleteValue.NoCurrentRow"));
            return false;
        }

        if (configuration.equals(ALL_CONFIGS)) {
            ArrayList<String> templateNames = getConfigNames(system);

            for (String templateName : templateNames) {
                // The same index is removed from every configuration list so the lists stay
                // aligned, then the merged array is rebuilt.
                allConfigAttributes.get(templateName).remove(rowNum);
            }

            allConfigAttributesArray = convert(templateNames);

            dataChanged = true;
            editor.enableToolbarChangeButtons();

            return true;
        }

        // Removes the row from the working list only; attributesArray is not rebuilt here.
        attributes.remove(rowNum);

        dataChanged = true;
        editor.enableToolbarChangeButtons();

        return true;
    }

    // Create a 'Clone' of an existing template
    public void cloneTemplate(String system, String templateId, String newTemplateName) {
        // Copies every row of the source configuration on the server with INSERT ... SELECT,
        // substituting the new name. Only a reply of exactly one row that is not an error row adds
        // the name to the cached list and switches the editor to it. Any other reply changes
        // nothing locally.
        try {
            // The new name is double-quoted and templateId is single-quoted; escapeSql escapes
            // both quote kinds, so either form is fine.
            String sql = "insert ConfigTemplate select system, level, MOC, paramName, \"" + escapeSql(newTemplateName) + "\", " + 
                         "type, valueSingle, valueMin, valueMax, comments from ConfigTemplate " + 
                         "where configuration='" + escapeSql(templateId) + "' and system=\"" + escapeSql(system) + "\"";

            KeyValuePair<String[], String[][]> template = 
                getIms().executeMySQLQuery("InterSystemAgent", sql, true, null, null, 
                                           Form.getUserBank().getUsername());

            int numParams = template.getValue().length;

            if (numParams == 1) {
                if (template.getValue()[0][0].startsWith("Error during")) {
                    System.out.println("Error while copying template: " + template.getValue()[0][0]);
                } else {
                    configsPerSystem.get(system).add(newTemplateName);

                    editor.changeToNewTemplate(newTemplateName);
                }
            }

        } catch (Exception e) {
            System.out.println("Error while copying template " + templateId + " to " + newTemplateName);
            e.printStackTrace();
        }
    }

    /**
     * Returns a filtered copy of the system's configuration names, dropping names that start with
     * "X" or contain "COPY" (both case-sensitive). ["A", "XOld", "A COPY", "B"] gives ["A", "B"].
     * The system must already be loaded.
     */
    public ArrayList<String> getConfigNames(String system) {
        ArrayList<String> allConfigNames = configsPerSystem.get(system);
        ArrayList<String> sanitisedConfigNames = new ArrayList<String>(allConfigNames.size());

        for (String name : allConfigNames) {
            if (!name.startsWith("X") && !name.contains("COPY")) {
                sanitisedConfigNames.add(name);
            }
        }

        return sanitisedConfigNames;
    }

    /**
     * With no changes, it only shows a dialog. Otherwise the working values are first copied into
     * the original lists, so a later revert returns to what is being saved, and one background
     * save is started per configuration. dataChanged is cleared as soon as the threads have
     * started, not when they finish.
     */
    public void saveChanges(String system, String configuration) {
        if (dataChanged) {
            if (configuration.equals(ALL_CONFIGS)) {
                for (String configName : getConfigNames(system)) {
                    overwrite(allConfigAttributes.get(configName), originalAllConfigAttributes.get(configName), false);

                    // Each configuration is written by its own thread, so these saves run
                    // concurrently.
                    saveChanges(system, configName, allConfigAttributes.get(configName));
                }
            } else {
                overwrite(attributes, originalAttributes, isExceptionConfig(configuration));

                // Puts the same list object back under its key.
                attributeCache.put(system + "-" + configuration, attributes);

                saveChanges(system, configuration, attributes);
            }

            editor.disableToolbarChangeButtons();
            dataChanged = false;
        } else {
            JOptionPane.showMessageDialog(editor.getWindow(), Language.getLabelText("TemplateEditor.Save.NoChanges"));
        }

    }

    /**
     * Background save. For a configuration it counts the existing rows, stops if the new list is
     * too small, renames the stored rows to a "tmp " backup, deletes and re-inserts in a single
     * request, and deletes the backup; if writing fails it restores the backup. For the exceptions
     * template it deletes all of the system's exception rows and inserts the list, with no count
     * check and no backup.
     */
    public void saveChanges(final String system, final String configuration, final ArrayList<TemplateValue> attributesToSave) {
        new Thread() {
                public void run() {
                    StringBuffer sql = new StringBuffer(1000);

                    if (!isExceptionConfig(configuration)) {

                        // First check we're not deleting lots of rows and then forgetting to add
                        // as many
                        int numParamsInDB = 0;
                        try {
                            sql.append("select count(*) from ConfigTemplate where system=\"" + escapeSql(system) + 
                                       "\" and configuration=\"" + escapeSql(configuration) + "\"");
                            KeyValuePair<String[], String[][]> count = 
                                FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql.toString(), true, 
                                                                     null, null, 
                                                                     Form.getUserBank().getUsername());

                            // An error reply or an exception leaves numParamsInDB at 0, which
                            // always lets the size check below pass.
                            if (count.getValue()[0][0].startsWith("Error during")) {
                                System.out.println("A server side error occcured while counting db entries");
                            } else {
                                numParamsInDB = Integer.parseInt(count.getValue()[0][0]);
                            }
                        } catch (Exception e) {
                            System.out.println("Unable to safety check num rows to delete versus num rows to create");
                        }

                        // The save is refused when the new list has fewer than 95% of the stored
                        // rows: 90 rows against 100 stored gives 94.7 < 100 and is refused, while
                        // 95 gives exactly 100 and goes ahead.
                        if ((attributesToSave.size() / 0.95) < numParamsInDB) {
                            JOptionPane.showMessageDialog(editor.getWindow(), 
                                                          "The number of parameters to save to " + 
                                                          configuration + " (" + attributesToSave.size() + 
                                                          ") is too small compared to what's there already (" + 
                                                          numParamsInDB + ")\n" + 
                                                          "       Contact support@examplesoft.example with screenshots and details of what you were doing");
                        } else {

                            // Rename the ConfigTemplate, in case something goes wrong
                            boolean backupOk = false;
                            try {

                                sql = new StringBuffer(1000);
                                // The backup renames this template's rows from name to "tmp " +
                                // name, so the delete in the next step no longer matches them.
                                sql.append("UPDATE ConfigTemplate SET configuration='tmp " + escapeSql(configuration) + 
                                           "' where system=\"" + escapeSql(system) + "\" and configuration=\"" + escapeSql(configuration) + 
                                           "\"");
                                KeyValuePair<String[], String[][]> count = 
                                    FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql.toString(), 
                                                                         true, null, null, 
                                                                         Form.getUserBank().getUsername());

                                if (count.getValue()[0][0].startsWith("Error during")) {
                                    System.out.println("A server side error occcured while backing up template " + 
                                                       configuration);
                                } else {
                                    backupOk = true;
                                }
                            } catch (Exception e) {
                                System.out.println("Unable to back up " + configuration + 
                                                   " template, will not save changes");
                                e.printStackTrace();
                            }

                            // Without a backup, nothing is deleted or inserted.
                            if (!backupOk) {
                                JOptionPane.showMessageDialog(editor.getWindow(), 
                                                              "                            Unable to create backup for template " + 
                                                              configuration + 
                                                              ".\n                                   Will not save any changes.\n" + 
                                                              "       Contact support@examplesoft.example with screenshots and details of what you were doing");
                            } else {
                                sql = new StringBuffer(1000);
                                // The delete and the INSERT go to the agent as one string joined
                                // by ";". The VALUES list is built from the rows that pass the
                                // check below.
                                sql.append("delete from ConfigTemplate" + " where system=\"" + escapeSql(system) + 
                                           "\" and configuration=\"" + escapeSql(configuration) + "\";" + 
                                           "INSERT INTO ConfigTemplate (system, level, MOC, paramName, configuration, type, valueSingle, valueMin, valueMax, comments) " + 
                                           "VALUES");

                                boolean firstValue = true;
                                int i = 0;

                                // All is good, so save the changes
                                try {
                                    for (i = 0; i < attributesToSave.size(); i++) {
                                        // Only rows whose configuration and system match the
                                        // target are written; any other row is logged and left
                                        // out. Padding rows inserted by mergeTemplates carry their
                                        // own list's configuration name, so they pass this check.
                                        if (attributesToSave.get(i).getConfiguration().equals(configuration) && 
                                            attributesToSave.get(i).getSystem().equals(system)) {
                                            if (!firstValue) {
                                                sql.append(",");
                                            } else {
                                                firstValue = false;
                                            }

                                            TemplateValue te = attributesToSave.get(i);

                                            // Diagnostic output only; the SQL built is the same
                                            // either way.
                                            if (te.getMOC().equals("Cbu") && 
                                                te.getParamName().equals("userLabel")) {
                                                System.out.println("CBU-userLabel=" + te.getSingleValue() + 
                                                                   " for " + configuration);
                                            }

                                            // Ten values in the INSERT's column order, each
                                            // escaped and double-quoted.
                                            sql.append("(\"" + escapeSql(system) + "\",\"" + escapeSql(te.getLevel()) + "\",\"" + 
                                                       escapeSql(te.getMOC()) + "\",\"" + escapeSql(te.getParamName()) + "\",\"" + 
                                                       escapeSql(te.getConfiguration()) + "\",\"" + escapeSql(te.getType()) + "\",\"" + 
                                                       escapeSql(te.getSingleValue()) + "\",\"" + escapeSql(te.getMinValue()) + 
                                                       "\",\"" + escapeSql(te.getMaxValue()) + "\",\"" + escapeSql(te.getComment()) + 
                                                       "\")");
                                        } else {
                                            System.out.println("Parameter fails check " + 
                                                               attributesToSave.get(i).getParamName() + " in " + 
                                                               configuration + " has Configuration Name " + 
                                                               attributesToSave.get(i).getConfiguration());
                                        }
                                    }

                                    KeyValuePair<String[], String[][]> result = 
                                        FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql.toString(), 
                                                                         true, null, null, 
                                                                         Form.getUserBank().getUsername());

                                    // An error row is turned into an exception so the catch below
                                    // restores the backup.
                                    if ((result.getValue().length == 1) && 
                                        result.getValue()[0][0].startsWith("Error during")) {
                                        throw new Exception(result.getValue()[0][0]);
                                    }

                                    // The backup is dropped only after the insert call returns
                                    // without an exception or an error row.
                                    sql = new StringBuffer(300);
                                    sql.append("delete from ConfigTemplate where system=\"" + escapeSql(system) + 
                                               "\" and configuration=\"tmp " + escapeSql(configuration) + "\"");

                                    FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql.toString(), 
                                                                         true, null, null, 
                                                                         Form.getUserBank().getUsername());
                                } catch (Exception e) {
                                    // i is the index reached when building stopped, or the list
                                    // size if the failure came from the server. The restore
                                    // deletes any rows already inserted under the real name, then
                                    // renames the "tmp " backup back.
                                    System.out.println("Error creating SQL config=" + configuration + " system=" + 
                                                       system + " i=" + i);

                                    e.printStackTrace();
                                    try {
                                        // Restore the backup
                                        sql = new StringBuffer(300);
                                        sql.append("delete from ConfigTemplate where system=\"" + escapeSql(system) + 
                                                   "\" and configuration=\"" + escapeSql(configuration) + "\";" + 
                                                   "UPDATE ConfigTemplate SET configuration='" + 
                                                   escapeSql(configuration) + "' where system=\"" + escapeSql(system) + 
                                                   "\" and configuration=\"tmp " + escapeSql(configuration) + "\"");

                                        FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql.toString(), 
                                                                             true, null, null, 
                                                                             Form.getUserBank().getUsername());

                                        JOptionPane.showMessageDialog(editor.getWindow(), 
                                                                      "Error creating SQL config=" + 
                                                                      configuration + " system=" + system + " i=" + 
                                                                      i + ")\n " + 
                                                                      "The template has been restored to previous values from a backup\n" + 
                                                                      "Contact support@examplesoft.example with screenshots and (Java Console) details of what you were doing\n" + 
                                                                      "Error=" + e.toString() + " details=" + 
                                                                      e.getMessage());
                                    } catch (Exception be) {
                                        // Reached when the restore itself throws; the dialog then
                                        // says the backup could not be restored.
                                        System.out.println("Error restoring SQL config=" + configuration + 
                                                           " system=" + system + " from backup");
                                        e.printStackTrace();

                                        JOptionPane.showMessageDialog(editor.getWindow(), 
                                                                      "Error creating SQL config=" + 
                                                                      configuration + " system=" + system + " i=" + 
                                                                      i + ")\n " + 
                                                                      "The template could not be restored to previous values from a backup and must be inspected by Examplesoft\n" + 
                                                                      "Contact support@examplesoft.example with screenshots and (Java Console) details of what you were doing\n" + 
                                                                      "Error=" + e.toString() + " details=" + 
                                                                      e.getMessage());
                                    }
                                }

                            }
                        }
                    } else {
                        System.out.println("Saving Exception template");
                        // Exceptions are replaced wholesale: every exception row for the system is
                        // deleted and the filtered list is inserted.
                        sql.append("delete from ConfigTemplateException" + " where system=\"" + escapeSql(system) + "\";" + 
                                   "INSERT INTO ConfigTemplateException (system, level, MOC, MOI, paramName, value, createdBy, createdOn, expiresOn, comments) " + 
                                   "VALUES");

                        boolean firstValue = true;
                        int i = 0;

                        try {
                            for (i = 0; i < attributesToSave.size(); i++) {
                                // Only the system is checked here; there is no configuration
                                // check.
                                if (attributesToSave.get(i).getSystem().equals(system)) {
                                    if (!firstValue) {
                                        sql.append(",");
                                    } else {
                                        firstValue = false;
                                    }

                                    // The list must hold TemplateExceptionValue objects; otherwise
                                    // this cast throws and the catch below reports the failure
                                    // without sending anything.
                                    TemplateExceptionValue tev = 
                                        (TemplateExceptionValue)attributesToSave.get(i);

                                    String expiresOn = tev.getExpiresOn();
                                    String createdOn = tev.getCreatedOn();

                                    // An empty or "NULL" date (in any case) becomes an unquoted
                                    // SQL NULL; any other value is escaped and quoted. A new row
                                    // from addValue therefore sends NULL for expiresOn and its
                                    // quoted creation date for createdOn.
                                    if (expiresOn.equalsIgnoreCase("NULL") || 
                                        expiresOn.equals("")) {
                                        expiresOn = "NULL";
                                    } else {
                                        expiresOn = "\"" + escapeSql(expiresOn) + "\"";
                                    }

                                    if (createdOn.equalsIgnoreCase("NULL") || 
                                        createdOn.equals("")) {
                                        createdOn = "NULL";
                                    } else {
                                        createdOn = "\"" + escapeSql(createdOn) + "\"";
                                    }

                                    sql.append("(\"" + escapeSql(system) + "\",\"" + escapeSql(tev.getLevel()) + "\",\"" + 
                                               escapeSql(tev.getMOC()) + "\",\"" + escapeSql(tev.getMOI()) + "\",\"" + 
                                               escapeSql(tev.getParamName()) + "\",\"" + escapeSql(tev.getValue()) + "\",\"" + 
                                               escapeSql(tev.getCreatedBy()) + "\"," + createdOn + "," + 
                                               expiresOn + ",\"" + escapeSql(tev.getComment()) + "\")");
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Error creating SQL config=" + configuration + " system=" + system + 
                                               " i=" + i);
                            e.printStackTrace();
                            FormModel.printException(editor.getWindow(), 
                                                     Language.getLabelText("TemplateEditor.Error.FailedSave"), 
                                                     e, false, true);
                            // A failure while building the statement means nothing is sent to the
                            // server.
                            return;
                        }

                        try {
                            FormModel.getIms().executeMySQLQuery("InterSystemAgent", sql.toString(), true, 
                                                                 null, null, 
                                                                 Form.getUserBank().getUsername());
                        } catch (Exception e) {
                            e.printStackTrace();
                            String message = Language.getLabelText("TemplateEditor.Error.FailedSave");

                            FormModel.printException(editor.getWindow(), message, e, false, true);
                        }

                    }
                }
            }.start();
    }

    // Sort the attributes array, then update the table
    public void sortOne(int col, boolean descendingRequested, boolean isExceptionTemplate) {
        // Sorts the working list in place. Because it is the cached list too, the cached order
        // changes as well. The editor then redraws the current template.
        sort(col, descendingRequested, isExceptionTemplate, attributes);
        descendingSort = descendingRequested;
        sortingCol = col;

        editor.updateTemplateTable(editor.getTemplateId(), false);
    }

    // Sort the allConfigAttributes ArrayList of ArrayLists, then update the table
    public void sortAll(int col, boolean descendingRequested, boolean isExceptionTemplate, 
                        ArrayList<String> templateNames) {
        for (String templateName : templateNames) {
            // Each configuration list is sorted on its own; the editor refresh that follows
            // redraws the merged view.
            sort(col, descendingRequested, isExceptionTemplate, allConfigAttributes.get(templateName));
        }

        descendingSort = descendingRequested;
        sortingCol = col;

        editor.updateTemplateTable(templateNames, false);
    }

    /**
     * col is a table column. For configurations, 1 is MOC, 2 is parameter and 3 is type. For
     * exceptions, 1 is MOC, 2 is MOI, 3 is parameter, 5 is created by, 6 is created on and 7 is
     * expires on. Collections.sort is stable, so rows with equal keys keep their previous relative
     * order. Descending uses Collections.reverseOrder on the same comparator.
     */
    public void sort(int col, boolean descendingRequested, boolean isExceptionTemplate, 
                     ArrayList<TemplateValue> attrs) {
        if (!isExceptionTemplate) {
            if (col == 1) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateValue.Comparators.MOC);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateValue.Comparators.MOC));
                }
            } else if (col == 2) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateValue.Comparators.PARAM_NAME);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateValue.Comparators.PARAM_NAME));
                }
            } else if (col == 3) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateValue.Comparators.TYPE);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateValue.Comparators.TYPE));
                }
            } else {
                // The list is left unchanged, but the callers still record col and the direction
                // as the current sort.
                System.out.println("Sorting not supported for column " + col);
                return;
            }
        } else {
            if (col == 1) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateExceptionValue.Comparators.MOC);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateExceptionValue.Comparators.MOC));
                }
            } else if (col == 2) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateExceptionValue.Comparators.MOI);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateExceptionValue.Comparators.MOI));
                }
            } else if (col == 3) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateExceptionValue.Comparators.PARAM_NAME);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateExceptionValue.Comparators.PARAM_NAME));
                }
            } else if (col == 5) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateExceptionValue.Comparators.CREATED_BY);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateExceptionValue.Comparators.CREATED_BY));
                }
            } else if (col == 6) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateExceptionValue.Comparators.CREATED_ON);
                } else {
                    Collections.sort(attrs, Collections.reverseOrder(TemplateExceptionValue.Comparators.CREATED_ON));
                }
            } else if (col == 7) {
                if (!descendingRequested) {
                    Collections.sort(attrs, TemplateExceptionValue.Comparators.EXPIRES_ON);

                } else {
                    Collections.sort(attrs, 
                                     Collections.reverseOrder(TemplateExceptionValue.Comparators.EXPIRES_ON));
                }
            } else {
                System.out.println("Sorting not supported for column " + col);
                return;
            }
        }
    }

    /**
     * Loads on a background thread and hands the editor refresh to the event dispatch thread. A
     * single template goes through populateAttrValues, so the cache is used when possible. The
     * all-configurations entry loads each filtered configuration; when there are none, a dialog
     * says so instead of refreshing.
     */
    public void updateTemplateTable(final String system, final String templateId) {
        new Thread() {
                public void run() {
                    if (!templateId.equals(ALL_CONFIGS)) {
                        // Update normal/exceptions table

                        populateAttrValues(system, templateId);

                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    editor.updateTemplateTable(templateId, false);
                                }
                            });
                    } else {
                        // Update all configs table
                        final ArrayList<String> templateIds = getConfigNames(system);

                        // getConfigNames returns a new equal list on each call, so this loads the
                        // same names held in templateIds.
                        populateAttrValues(system, getConfigNames(system));

                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if ((templateIds != null) && (templateIds.size() != 0)) {
                                        editor.updateTemplateTable(templateIds, false);
                                    } else {
                                        System.out.println("No templates found for system " + system);
                                        JOptionPane.showMessageDialog(editor.getWindow(), 
                                                                      "No Configs elligible for the \"All Configurations\" view");
                                    }
                                }
                            });
                    }
                }
            }.start();
    }

    public void updateTemplateTable(final String[] templateIds) {
        new Thread() {
                public void run() {
                    // multiAttributes is replaced by a new list sized for the given IDs and passed
                    // to the editor on the event dispatch thread.
                    multiAttributes = new ArrayList<ArrayList<NameValuePair>>(templateIds.length);

                    for (String s : templateIds) {
                    }

                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                editor.updateTemplateTable(multiAttributes, templateIds);
                            }
                        });
                }
            }.start();
    }

    /**
     * The first job to arrive turns on the loading state. All three job methods synchronize on
     * this model, so the list is never changed by two threads at once.
     */
    private synchronized void addJob(int uniqueJobId) {
        if (jobQueue.isEmpty()) {
            editor.setLoading(true);
        }

        jobQueue.add(uniqueJobId);
    }

    private synchronized void removeJob(int uniqueJobId) {
        // Integer.valueOf makes this remove the matching value; remove with a plain int would
        // remove by position instead.
        jobQueue.remove(Integer.valueOf(uniqueJobId));

        if (jobQueue.isEmpty()) {
            editor.setLoading(false);
        } else {
            System.out.println("NOT removing the glass pane, jobQueue not empty " + jobQueue.toString());
        }
    }

    /**
     * Draws random ints until it gets one that is non-zero and not currently queued. The ID is not
     * registered here; callers pass it to addJob themselves.
     */
    private synchronized int generateUniqueJobId() {
        Random r = new Random();
        int uniqueJobId = 0;

        do {
            uniqueJobId = r.nextInt();
        } while ((uniqueJobId == 0) || jobQueue.contains(uniqueJobId));

        return uniqueJobId;
    }

    /**
     * Clears the target and fills it with new copies of each source element, so the two lists
     * share no element objects afterwards. The target list object itself is kept, so other
     * references to it, such as in attributeCache, see the new content. A null or empty source
     * leaves the target empty, and source and target must be different lists, or clear empties
     * both.
     */
    private void overwrite(ArrayList<TemplateValue> from, ArrayList<TemplateValue> to, boolean areExceptions) {
        to.clear();

        if (from != null && from.size() > 0) {
            for (TemplateValue configItem : from) {
                if (!areExceptions) {
                    to.add(new TemplateValue(configItem));
                } else {
                    // Exception rows are copied with the TemplateExceptionValue copy constructor,
                    // so every element must be of that type.
                    to.add(new TemplateExceptionValue((TemplateExceptionValue)configItem));
                }
            }
        }
    }

    public SQLClientModel getDbSchema() {
        return dbSchema;
    }

    public boolean isDescendingSort() {
        return descendingSort;
    }

    /**
     * Returns the column recorded by the last sortOne, sortAll or populateAttrValues call, or -1
     * before any load.
     */
    public int getSortingCol() {
        return sortingCol;
    }

}
