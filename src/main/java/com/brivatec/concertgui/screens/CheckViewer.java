/*
 * Swing screen that shows a summary table of checks and, after a check name is clicked, that
 * check's detail table, both built from a header array and a row matrix passed to
 * createSummaryTable or createCheckTable. A CheckViewerModel is constructed with this screen, plus
 * the check name for a detail view; the refresh, show-summary and click handlers choose which form
 * to build. Both views replace the inherited table, sorter and tableScroll fields, so export,
 * filters and the count label always act on whichever table was built last. lastSelected records
 * the shown check, and the visibility of showSummary tells the header mouse handler which view is
 * up. The summary renderer carries row-group state between calls, so its borders depend on cells
 * being painted in row order.
 */
package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.MainWindow;
import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.TableExportDialog;
import com.brivatec.concertgui.ide.IDEWindow;
import com.brivatec.concertgui.ide.query.QueryForm;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.CheckViewerModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.TablePacker;
import com.brivatec.invobroker.utils.KeyValuePair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowSorter;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Two views share one center panel: a message area when there is no data, otherwise a scroll pane
 * holding the current table.
 */
public class CheckViewer extends TableFilterScreen
{
    private JTextArea messageArea ;
    private JScrollPane messageScrollPane ;
    /**
     * Holds the table built most recently, summary or detail; it is also assigned to the inherited
     * table field.
     */
    private PackedTable summaryTable ;
    /**
     * BorderLayout panel whose center holds either messageScrollPane or tableScroll;
     * removeBottomContent clears both before one is added back.
     */
    private JPanel resultScrollContent ;
    /**
     * Null-layout strip above the summary header holding the additions and corrections labels,
     * which tableResized positions by absolute bounds.
     */
    private JPanel tableTopPanel ;
    private JLabel rowColCountLabel ;
    private JLabel additions ;
    private JLabel corrections ;
    private JLabel titleLabel ;
    private JButton showSummary ;
    private JButton openQuery ;
    private JButton removeTableFilter ;
    /**
     * Check name taken from a column 1 click with its HTML wrapper removed; null means the summary
     * is shown, and refresh and open-query both read it.
     */
    private String lastSelected ;
    /**
     * Lets the anonymous listeners pass this screen to CheckViewerModel, since this inside them is
     * the listener.
     */
    private CheckViewer checkViewer ;
    /**
     * Renderer state kept between cells: the group prefix of the last row that drew a group-start
     * top border, compared with startsWith.
     */
    private String previousRowGroup = "" ;
    /**
     * When false, both the cell renderer and the header renderer strip every border;
     * createSummaryTable resets it to true and a left press on a summary header sets it.
     */
    private boolean bordersVisible = true ;
    /**
     * Set while column 0 renders and read by the later columns of the same row, so it is only
     * right when column 0 of a row is rendered before that row's other cells.
     */
    private boolean rowNeedsBorder = false ;
    
    public CheckViewer()
    {
        // The inherited toolbar's own buttons are hidden, so only the buttons added in this
        // constructor can appear.
        addToolBarDisabled();
        toolBar.setAllButtonsInvisible() ;
        checkViewer = this ;
        messageArea = new JTextArea();
        messageArea.setEditable(false) ;
        messageArea.setText(Language.getLabelText("CheckViewer.Welcome")) ;
        
        // Null layout, so the two labels show only at the bounds tableResized gives them; the
        // fixed 18-pixel height keeps the strip from growing in the BorderLayout north slot.
        tableTopPanel = new JPanel(null) ;
        tableTopPanel.setMinimumSize(new Dimension(22,18));
        tableTopPanel.setMaximumSize(new Dimension(5000,18));
        tableTopPanel.setPreferredSize(new Dimension(400,18));
        tableTopPanel.setBounds(0, 0, 5000, 18) ;
        tableTopPanel.setOpaque(true) ;
        tableTopPanel.setBackground(Constants.DD_BLUE_DARK);
        tableTopPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1)) ;
        additions = createLabel(Language.getLabelText("CheckViewer.Additions"), Constants.DD_BLUE_DARK, 12) ;
        corrections = createLabel(Language.getLabelText("CheckViewer.Corrections"), Constants.DD_BLUE_DARK, 12) ;
        additions.setOpaque(true) ;
        corrections.setOpaque(true) ;
        additions.setBorder(BorderFactory.createLineBorder(Color.black, 1)) ;
        additions.setAlignmentY(0.5f) ;
        corrections.setBorder(BorderFactory.createLineBorder(Color.black, 1)) ;
        corrections.setAlignmentY(0.5f) ;
        tableTopPanel.add(additions) ;
        tableTopPanel.add(corrections) ;
        
        // The message pane is the first center content and is swapped out once a table arrives.
        messageScrollPane = createQuickScrollPane(messageArea) ;
        resultScrollContent = new JPanel(new BorderLayout()) ;
        resultScrollContent.add(messageScrollPane, BorderLayout.CENTER) ;
        JPanel headerScrollContent = new JPanel(new BorderLayout()) ;
        headerScrollContent.add(resultScrollContent, BorderLayout.CENTER) ;
        rowColCountLabel = new JLabel() ;
        JPanel countPanel = new JPanel(new BorderLayout()) ;
        countPanel.add(rowColCountLabel, BorderLayout.EAST) ;
        countPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15)) ;
        JButton refresh = new JButton(Language.getLabelText("CheckViewer.Refresh")) ;
        refresh.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Refresh rebuilds whichever view is current: the summary when no check is
                // selected, otherwise the detail of lastSelected.
                if(lastSelected == null)
                {
                    new CheckViewerModel(checkViewer);
                }
                else
                {
                    new CheckViewerModel(checkViewer, lastSelected) ;
                }
            }});
        refresh.setOpaque(false) ;
        toolBar.add(refresh);
        
        JButton export = new JButton(Language.getLabelText("CheckViewer.Export"));
        export.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Passes the table field, so the export covers whichever view is shown at the time
                // of the click.
                new TableExportDialog(table, Window.frame, "", Language.getLabelText("CheckViewer.ExportTitle"), "ALL");
            }});
        export.setOpaque(false) ;
        toolBar.add(export);
        
        showSummary = new JButton(Language.getLabelText("CheckViewer.ShowSummary"));
        showSummary.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clearing the selection first makes later refreshes reload the summary as well.
                lastSelected = null ;
                new CheckViewerModel(checkViewer) ; 
            }});
        showSummary.setOpaque(false) ;
        // Hidden until createCheckTable shows it; createSummaryTable hides it again, so its
        // visibility marks the detail view.
        showSummary.setVisible(false);
        toolBar.add(showSummary) ;
        
        openQuery = new JButton(Language.getLabelText("CheckViewer.OpenIDE")) ;
        openQuery.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Loads the selected check into the rule window's query form; the button is only
                // shown in the detail view, where lastSelected has been set by a click.
                IDEWindow ruleWindow = MainWindow.instance.getRuleWindow() ;
                QueryForm ruleForm = ruleWindow.getVHQueryForm() ;
                ruleForm.getModel().loadQuery(null, lastSelected) ;
            }});
        openQuery.setOpaque(false) ;
        openQuery.setVisible(false);
        toolBar.add(openQuery) ;
        
        removeTableFilter = new JButton(Language.getLabelText("CheckViewer.RemoveColFilter")) ;
        removeTableFilter.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clears any filter, column or text, by applying an empty filter to the current
                // sorter.
                removeTableFilter.setVisible(false) ;
                filter(sorter, "") ; 
            }});
        removeTableFilter.setBackground(new Color(250,140,140));
        removeTableFilter.setOpaque(true);
        removeTableFilter.setVisible(false) ;
        toolBar.add(removeTableFilter);
        
        this.setPreferredSize(getFrameSize());
        
        JPanel checkViewerContent = new JPanel(new BorderLayout()) ;
        checkViewerContent.add(headerScrollContent, BorderLayout.CENTER) ;
        // titleLabel is assigned inline here so setTitle can change its text later.
        checkViewerContent.add(createPanelForComponent(titleLabel = createLabel(Language.getLabelText("CheckViewer.Title"), Constants.DD_BLUE, 14)), BorderLayout.NORTH) ;
        JPanel filterPanel = createFilterPanel();
        JPanel filterContentPanel = new JPanel(new BorderLayout()) ;
        filterContentPanel.add(filterPanel, BorderLayout.CENTER) ;
        filterContentPanel.add(countPanel, BorderLayout.EAST) ;
        createSubContentPanel(null, checkViewerContent, filterContentPanel) ;
        
        // Buttons stay disabled until a table is built; the model is created only after every
        // component exists, because it is given this screen.
        setButtonsEnabled(false) ;
        add(subContent, BorderLayout.CENTER);
        new CheckViewerModel(this);
    }
    
    /**
     * Builds the summary: a null key shows the message in cell [0][0]; otherwise cells are edited
     * in place (column 1 styled as a link, zero counts from column 4 blanked) before the model is
     * made. Columns 4 to 11 form the additions block and 12 to 19 the corrections block, so at
     * least 20 columns are required.
     */
    public void createSummaryTable(KeyValuePair<String[], String[][]> tableInfo)
    {
        showSummary.setVisible(false);
        openQuery.setVisible(false) ;
        removeTableFilter.setVisible(false) ;
        // Every rebuild starts with borders shown, whatever a previous header click chose.
        bordersVisible = true ;
        
        if(tableScroll != null)
        {
            tableScroll.removeAll();
        }
        if(resultScrollContent != null)
        {
            resultScrollContent.removeAll();
        }
        if(table != null)
        {
            table.removeAll();
        }
        // A null header array means there is no table, only a message in the first cell of the
        // value matrix.
        if(tableInfo.getKey() == null)
        {
            removeBottomContent() ;
            messageArea.setText(tableInfo.getValue()[0][0]) ;
            resultScrollContent.add(messageScrollPane, BorderLayout.CENTER) ;
            resultScrollContent.updateUI() ;
            rowColCountLabel.setText("") ;
            rowColCountLabel.updateUI(); 
            return ;
        }
        // Column 1 is wrapped to look like an underlined blue link; the click handler strips
        // exactly this prefix and suffix to recover the name, so for "X" the cell holds prefix +
        // "X" + suffix and a click yields "X" again. Changing one place requires changing the
        // other.
        String htmlPrefix = "<html><body><u><font size=\"3\" color=\"blue\">";
        String htmlSuffix = "</font></u></body></html>";
        String[][] rows = tableInfo.getValue();
        int rowCount = rows.length;
        for (int i = 0; i < rowCount; i++)
        {
            rows[i][1] = htmlPrefix + rows[i][1] + htmlSuffix;
        }
        // Zero counts from column 4 onward become empty so only nonzero counts show, e.g. a row
        // with "0" in column 7 and "3" in column 8 displays just 3; every cell from column 4 on
        // must be non-null.
        String[][] countRows = tableInfo.getValue();
        int countRowCount = countRows.length;
        for (int i = 0; i < countRowCount; i++)
        {
            String[] row = countRows[i];
            for(int col = 4; col < row.length; col++)
            {
                if(row[col].equals("0"))
                {
                    row[col] = "" ;
                }
            }
        }

        // setValueAt does nothing, so although every cell reports editable, an edit never changes
        // the data.
        DefaultTableModel tableModel = new DefaultTableModel(tableInfo.getValue(), tableInfo.getKey())
        {
            @Override
            public void setValueAt(Object value, int rowIndex, int columnIndex) {}
            
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return true;
            }
        };
        
        final Font plain = new Font("Arial",Font.PLAIN, 12) ;
        
        // Renderer colors count columns and row-group names and draws the matte lines that outline
        // each group of rows.
        summaryTable = new PackedTable(tableModel) 
        {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) 
            {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                new HashSet<Integer>(10);
                JComponent jc = (JComponent) c;
                c.setFont(plain) ;
                String value = (String) dataModel.getValueAt(rowIndex, vColIndex);
                // Columns 4 to 11 get dark red text, 12 to 19 green, others black; e.g. column 7
                // is red and column 15 green, and null cells stay black.
                boolean withinCols = vColIndex >= 4 && vColIndex < 20 ;
                Color textColor = !withinCols ? Color.black :  ((vColIndex >= 4 && vColIndex < 12) ? Color.red.darker() : new Color(0,128,0));
                
                c.setForeground(Color.black);
                if (value != null && withinCols)
                {
                    c.setForeground(textColor);
                }
                // Background is reset on every call because the renderer component is reused for
                // all cells.
                c.setBackground(Color.white);
                // Column 0 decides the row's group: the first row of an "ATOLL" or "Network 3G"
                // run gets a top and side border and sets rowNeedsBorder, following rows of the
                // same run get sides only. For rows ATOLL a, ATOLL b, Network 3G c, rows a and c
                // start groups and b does not.
                if(vColIndex == 0)
                {
                    if(((String)summaryTable.getValueAt(rowIndex, vColIndex)).startsWith("ATOLL"))
                    {
                        c.setForeground(new Color(104,172,115));
                        if(!previousRowGroup.startsWith("ATOLL"))
                        {
                            rowNeedsBorder = true ;
                            jc.setBorder(BorderFactory.createMatteBorder(1,1,0,1, Color.black)) ;
                            previousRowGroup = "ATOLL" ;
                        }
                        else
                        {
                            rowNeedsBorder = false ;
                            jc.setBorder(BorderFactory.createMatteBorder(0,1,0,1, Color.black)) ;
                        }
                    }
                    else if(((String)summaryTable.getValueAt(rowIndex, vColIndex)).startsWith("Network 3G"))
                    {
                        c.setForeground(new Color(223, 28, 7));
                        if(!previousRowGroup.startsWith("Network 3G"))
                        {
                            rowNeedsBorder = true ;
                            jc.setBorder(BorderFactory.createMatteBorder(1,1,0,1, Color.black)) ;
                            previousRowGroup = "Network 3G" ;
                        }
                        else
                        {
                            rowNeedsBorder = false ;
                            jc.setBorder(BorderFactory.createMatteBorder(0,1,0,1, Color.black)) ;
                        }
                    }
                    // These prefixes only change the text color; they leave rowNeedsBorder and
                    // previousRowGroup as the previous row left them.
                    if(((String)summaryTable.getValueAt(rowIndex, vColIndex)).startsWith("Network 2G"))
                    {
                        c.setForeground(java.awt.Color.blue);
                    }
                    if(((String)summaryTable.getValueAt(rowIndex, vColIndex)).startsWith("Inter Sys"))
                    {
                        c.setForeground(Color.DARK_GRAY);
                    }
                    if(((String)summaryTable.getValueAt(rowIndex, vColIndex)).startsWith("OSS"))
                    {
                        c.setForeground(java.awt.Color.MAGENTA.darker());
                    }
                }
                else
                {
                    // Other columns of a group-start row draw the top line; columns 1, 2, 3 and 11
                    // also draw a right line, column 11 being the last of the additions block.
                    if(rowNeedsBorder)
                    {
                        if(vColIndex == 1 || vColIndex == 2 || vColIndex == 3 || vColIndex == 11)
                        {
                            jc.setBorder(BorderFactory.createMatteBorder(1,0,0,1, Color.black)) ;
                        }
                        else
                        {
                            jc.setBorder(BorderFactory.createMatteBorder(1,0,0,0, Color.black)) ;
                        }
                    }
                    else
                    {
                        if(vColIndex == 1 || vColIndex == 2 || vColIndex == 3 || vColIndex == 11)
                        {
                            jc.setBorder(BorderFactory.createMatteBorder(0,0,0,1, Color.black)) ;
                        }
                    }
                }
                // Applied last, so a hidden-borders state also removes the default border set by
                // the superclass.
                if(!bordersVisible)
                {
                    jc.setBorder(null);
                }
                
                return c;
            }
            
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return true ;
            }
        };

        summaryTable.setRowHeight(20) ;
        // Zero intercell spacing lets the matte borders of neighbouring cells join into continuous
        // lines.
        summaryTable.setIntercellSpacing(new Dimension(0, 0)) ;
        summaryTable.pack(1, true) ;
        summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF) ;
        summaryTable.getTableHeader().setReorderingAllowed(false) ;
        summaryTable.getTableHeader().setBorder(BorderFactory.createLineBorder(Color.black, 1)) ;
        summaryTable.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black)) ;
        // A single press on column 1 opens that check: the wrapper is stripped, the name is kept
        // for refresh and open-query, and a model for it is created. table already refers to
        // summaryTable when this runs, as it is assigned below.
        summaryTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    int col = table.columnAtPoint(p);
                    if(col == 1)
                    {
                        String value = (String)table.getValueAt(row, col) ;
                        value = value.replace("<html><body><u><font size=\"3\" color=\"blue\">", "") ;
                        value = value.replace("</font></u></body></html>", "") ;
                        lastSelected = value ;
                        new CheckViewerModel(checkViewer, value) ;
                    }
                }
            }
        });
        // Sorts column 3 numerically so "10" follows "9"; a value that does not parse makes the
        // pair compare equal.
        Comparator<String> intComparator = new Comparator<String>() {
            public int compare(String o1, String o2) {
                try{
                return Integer.parseInt(o1) - Integer.parseInt(o2);
                }
                catch(Exception e)
                {
                    System.out.println("Exception sorting column " + e) ;
                    return 0 ;
                }
            }
        };
        TableRowSorter<TableModel> rowSorter  = new TableRowSorter<TableModel>(summaryTable.getModel());
        // An empty key list leaves rows in model order until a header sort is requested.
        List<RowSorter.SortKey> keys = new ArrayList <RowSorter.SortKey>();
        rowSorter.setSortKeys(keys);
        rowSorter.setComparator(3, intComparator);
        summaryTable.setRowSorter(rowSorter);
        // Stored in the inherited sorter field so the text and column filters act on this table.
        sorter = rowSorter ;
        // Keeps the additions and corrections labels lined up over their header columns whenever
        // the table changes size.
        summaryTable.addComponentListener(new ComponentAdapter(){

            @Override
            public void componentResized(ComponentEvent e)
            {
                tableResized() ;
            }});
        table = summaryTable ;
        
        // Headers of columns 4 to 11 get a red background and 12 to 19 green; columns 4 and 11 get
        // left and right edges that frame the additions block, other columns keep the default
        // header border.
        DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer(){

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
            {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
                JComponent jc = (JComponent) c;
                Color bgColor = (vColIndex >= 4 && vColIndex < 12) ? new Color(255,110,110) : new Color(100, 255, 100) ;
                c.setBackground(bgColor) ;
                if(bordersVisible)
                {
                    System.out.println("headerRenderer.getTableCellRendererComponent() border vis");
                    if(vColIndex == 11)
                    {
                        System.out.println("Special Col");
                        jc.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.black));
                    }
                    else if(vColIndex == 4)
                    {
                        System.out.println("Special Col");
                        jc.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, Color.black));
                    }
                    else
                    {
                        System.out.println("Ord Col");
                    }
                }
                else
                {
                    System.out.println("headerRenderer.getTableCellRendererComponent() border invis");
                    jc.setBorder(null);
                }
                return c ;
            }
        } ;
        
        table.getTableHeader().addMouseListener(createHeaderMouseAdapter());
        
        TableColumnModel tcm = table.getColumnModel() ;
        // Installs the colored header on columns 4 to 19; getColumn throws if the model has fewer
        // than 20 columns.
        for(int i = 4; i < 20; i++)
        {
            tcm.getColumn(i).setHeaderRenderer(headerRenderer);
        }
        removeBottomContent();
        // Message text follows cell [0][0], or is empty when there are no rows or the first row is
        // empty.
        messageArea.setText(tableInfo.getValue().length > 0 && tableInfo.getValue()[0].length > 0 ? tableInfo.getValue()[0][0] : "");
        // The header is added by hand because JTable only installs it automatically when the table
        // itself is a scroll pane's viewport view; here the label strip, header and table are
        // stacked in one panel.
        JPanel tableContent = new JPanel(new BorderLayout()) ;
        
        tableContent.add(table.getTableHeader(), BorderLayout.NORTH) ;
        tableContent.add(table, BorderLayout.CENTER) ;
        
        JPanel tableSubContent = new JPanel(new BorderLayout()) ;
        tableSubContent.setBorder(null) ;
        tableSubContent.add(tableTopPanel, BorderLayout.NORTH) ;
        tableSubContent.add(tableContent, BorderLayout.CENTER) ;
        // A leading FlowLayout with zero gaps keeps the block at its preferred width instead of
        // stretching it across the viewport.
        FlowLayout fl = new FlowLayout(FlowLayout.LEADING) ;
        fl.setHgap(0) ;
        fl.setVgap(0) ;
        JPanel allTableContent = new JPanel(fl) ;
        allTableContent.setBorder(null) ;
        allTableContent.add(tableSubContent) ;
        tableScroll = createQuickScrollPane(allTableContent);
        tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        resultScrollContent.add(tableScroll, BorderLayout.CENTER) ;
        resultScrollContent.updateUI() ;
        updateRowColCountLabel() ;
        setButtonsEnabled(true) ;
    }
    
    /**
     * Builds one check's detail table. Like the summary, it sets the filterable sorter field,
     * so the column and text filters act on it. A null key shows the message in cell [0][0]
     * instead.
     */
    public void createCheckTable(KeyValuePair<String[], String[][]> tableInfo)
    {
        // Showing these two buttons marks the detail view; the header handler checks showSummary
        // to skip border toggling here.
        showSummary.setVisible(true);
        openQuery.setVisible(true) ;
        removeTableFilter.setVisible(false) ;
        if(tableScroll != null)
        {
            tableScroll.removeAll();
        }
        if(resultScrollContent != null)
        {
            resultScrollContent.removeAll();
        }
        if(table != null)
        {
            table.removeAll();
        }
        if(tableInfo.getKey() == null)
        {
            removeBottomContent() ;
            messageArea.setText(tableInfo.getValue()[0][0]) ;
            resultScrollContent.add(messageScrollPane, BorderLayout.CENTER) ;
            resultScrollContent.updateUI() ;
            rowColCountLabel.setText("") ;
            rowColCountLabel.updateUI(); 
            return ;
        }

        DefaultTableModel tableModel = new DefaultTableModel(tableInfo.getValue(), tableInfo.getKey())
        {
            @Override
            public void setValueAt(Object value, int rowIndex, int columnIndex) {}
            
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return true;
            }
        };
        summaryTable = new PackedTable(tableModel) ;
        summaryTable.setRowHeight(20) ;
        // No matte borders are drawn in this view, so cells keep some spacing instead.
        summaryTable.setIntercellSpacing(new Dimension(2, 4)) ;
        summaryTable.pack(1, true) ;
        summaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF) ;
        summaryTable.getTableHeader().setReorderingAllowed(false) ;
        // A fresh sorter with no custom comparator, so every column sorts as text; storing it in
        // sorter makes the filters act on this table.
        sorter = new TableRowSorter<>(tableModel);
        summaryTable.setRowSorter(sorter) ;
        table = summaryTable ;
        // Same header handler as the summary: right-click column filtering works here, while the
        // left-click border toggle does not because showSummary is visible.
        table.getTableHeader().addMouseListener(createHeaderMouseAdapter());
        removeBottomContent();
        messageArea.setText(tableInfo.getValue().length > 0 && tableInfo.getValue()[0].length > 0 ? tableInfo.getValue()[0][0] : "");
        // The table is the viewport view directly, so JTable installs its own header as the column
        // header.
        tableScroll = createQuickScrollPane(table);
        tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Horizontal scrolling reruns tableResized, which places the additions and corrections
        // labels from header rectangles of columns 4, 11, 12 and 19.
        tableScroll.getHorizontalScrollBar().getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                tableResized() ;
            }
        });
        resultScrollContent.add(tableScroll, BorderLayout.CENTER) ;
        resultScrollContent.updateUI() ;
        updateRowColCountLabel() ;
        setButtonsEnabled(true) ;
    }
    
    /**
     * Sizes each label to span its column block: if column 4 starts at x 300 and column 11 starts
     * at 860 with width 60, additions gets x 300 and width 620 + 1 = 621. The extra pixel makes
     * adjacent label borders overlap.
     */
    public void tableResized()
    {
        JTableHeader header = table.getTableHeader() ;
        Rectangle firstAddition = header.getHeaderRect(4) ;
        Rectangle lastAddition = header.getHeaderRect(11) ;
        Rectangle firstCorrection = header.getHeaderRect(12) ;
        Rectangle lastCorrection = header.getHeaderRect(19) ;
        
        int additionsWidth = (int) (lastAddition.getX() + lastAddition.getWidth() - firstAddition.getX()) ;
        additions.setBounds((int)firstAddition.getX(), 0, additionsWidth + 1, 22) ;
        
        int correctionsWidth = (int) (lastCorrection.getX() + lastCorrection.getWidth() - firstCorrection.getX()) ;
        corrections.setBounds((int)firstCorrection.getX(), 0, correctionsWidth + 1, 22) ;
        
        additions.updateUI() ;
        corrections.updateUI();    
    }
    
    /**
     * A left press only matters in the summary view, where borders stay shown only when column 0
     * is pressed; it does not repaint by itself. A right press on a column opens a one-item menu
     * that asks for filter text and applies it to that column.
     */
    public MouseAdapter createHeaderMouseAdapter()
    {
        return new MouseAdapter()
        {

            @Override
            public void mousePressed(MouseEvent e)
            {
                JTableHeader h = (JTableHeader)e.getSource();
                TableColumnModel columnModel = h.getColumnModel();
                int viewColumn = h.columnAtPoint(e.getPoint());
                // -1 when the press is outside every column
                int column = viewColumn == -1 ? -1 : columnModel.getColumn(viewColumn).getModelIndex();
                if (!SwingUtilities.isRightMouseButton(e))
                {
                    if(!showSummary.isVisible())
                    {
                        bordersVisible = column == 0 ;
                        System.out.println("Adjusting Border to " + bordersVisible);
                    }
                    return ;
                }
                if (column == -1)
                {
                    return;
                }
                // Reordering is disabled on both tables, so the model index equals the view index
                // and can be passed to getColumnName.
                final String colName = summaryTable.getColumnName(column);
                final JPopupMenu menu = new JPopupMenu();
                JMenuItem item = new JMenuItem(Language.getLabelText("CheckViewer.FilterCol") + "'" + colName + "'...");
                item.addMouseListener(new MouseAdapter()
                {
                    public void mousePressed(MouseEvent arg0)
                    {
                        menu.setVisible(false);
                        String filterText = JOptionPane.showInputDialog(Window.frame, Language.getLabelText("CheckViewer.EnterFilter") + "'" + colName + "':");
                        // The remove button is labelled and shown only for nonempty text; the
                        // filter call below runs even when the dialog was cancelled or left empty.
                        if(filterText != null && !filterText.isEmpty())
                        {
                            String buttonText = Language.getLabelText("CheckViewer.RemoveColFilter") +"'" + filterText + "'" ;
                            removeTableFilter.setText(buttonText) ;
                            removeTableFilter.setToolTipText(buttonText) ;
                            removeTableFilter.setVisible(true) ;
                        }
                        filterSpecificColumn(sorter, filterText, column) ;
                    }
                });
                menu.add(item);
                menu.show(h, e.getX(), e.getY());
            }
        } ;
    }
    
    /**
     * Removes both possible center contents so the caller can add exactly one; tableScroll is null
     * until the first table is built.
     */
    private void removeBottomContent()
    {
        resultScrollContent.remove(messageScrollPane) ;
        if(tableScroll != null)
        {
            resultScrollContent.remove(tableScroll) ;
        }        
    }
    
    private void updateRowColCountLabel()
    {
        // With a sorter set, JTable.getRowCount gives view rows, so the count reflects filtering
        // at the moment of the call; an empty or missing table clears the label.
        if(table != null && table.isVisible() && table.getRowCount() >= 1)
        {
            rowColCountLabel.setText("<html><body><table border='0'><tr><td><b>Row Count:</b></td><td>" + table.getRowCount() + "</td><td><b>&nbsp;Column Count:</b></td><td>" + table.getColumnCount() + "</td></tr></table></body></html>") ;
            rowColCountLabel.updateUI(); 
        }
        else
        {
            rowColCountLabel.setText("") ;
            rowColCountLabel.updateUI(); 
        }   
    }
    
    /**
     * 
     * @param checkName - null if there is no check loaded.
     */
    public void setTitle(String checkName)
    {
        if(checkName == null)
        {
            titleLabel.setText(Language.getLabelText("CheckViewer.Title")) ;
        }
        else
        {
            // The check name is shown in single quotes after the other-title text.
            titleLabel.setText(Language.getLabelText("CheckViewer.OtherTitle") + "'" + checkName + "'") ; 
        }
    }
    
    protected void dispatchExecuteFilterEvent(String filterText)
    {
        // A nonempty text filter labels and shows the remove button; null or empty text hides it.
        // The button's action clears any filter alike, whichever kind set it.
        boolean validFilter = filterText != null && !filterText.isEmpty() ;
        if(validFilter)
        {
            String buttonText = Language.getLabelText("CheckViewer.RemoveFilter") + "'" + filterText + "'" ;
            removeTableFilter.setText(buttonText) ;
            removeTableFilter.setToolTipText(buttonText) ;
        }
        removeTableFilter.setVisible(validFilter) ;        
    }

    /**
     * Defers TablePacker sizing until the table is showing: pack runs the packer at once if the
     * table is showing, otherwise addNotify runs it when the table joins a displayable hierarchy.
     * The packer is cleared after use, so each pack call sizes the table once.
     */
    public class PackedTable extends JTable 
    {

        private TablePacker packer = null;

        public PackedTable(DefaultTableModel dtm) 
        {
            super(dtm) ;
        }
        
        public void pack(int rowsIncluded, boolean distributeExtraArea) {
            packer = new TablePacker(rowsIncluded, true);
            if (this.isShowing()) {
                packer.pack(this);
                packer = null;
            }
        }
        
        public void addNotify() {
            super.addNotify();
            if (packer != null) {
                packer.pack(this);
                packer = null;
            }
        }
        
    } 
}
