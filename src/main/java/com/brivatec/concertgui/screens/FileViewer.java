package com.brivatec.concertgui.screens;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.model.FileViewerModel;
import com.brivatec.concertgui.util.Constants;
import com.brivatec.concertgui.util.Images;
import com.brivatec.concertgui.util.RefreshTimer;
import com.brivatec.invobroker.utils.FileNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is a class concerned with handling the file viewer, where Concert clients can view the file system on the
 * server. The user can move through the directory structure in a collapsible tree, select a file and get its contents
 *DISPLAYED...but not modified etc. The class MVC's into a model to send requests to the server and handle responses.
 */
public class FileViewer extends StatusBarScreen {

	private JTextArea textArea;
	private JSplitPane splitPane;
	private JSplitPane vertSplitPane;
	private JTree tree;
	private DefaultTreeModel treeModel;
	private FileViewerModel model;
	private FileNode root;
	private String allText = "";
	private JButton refresh;
	private boolean expansionEnabled = false;
	TreePath previousMousePath = null;
	
	public FileViewer() {
		this(null);
	}
	
	/**
	 * Constructs the layout with a provided root directory
	 * @param rootDir
	 */
	public FileViewer(String rootDir){
		
		//Disable the tool bar
		addToolBarDisabled();
		toolBar.setAllButtonsInvisible();
		
		//The components of the file editor panel
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setFont(new Font("Courier New", Font.PLAIN, 13));
		final JScrollPane scrollPane = createQuickScrollPane(textArea);
		JPanel scrollContent = new JPanel(new BorderLayout());
		scrollContent.setBorder(BorderFactory.createLineBorder(Constants.DD_BLUE_DARK, 2));
		scrollContent.add(scrollPane, BorderLayout.CENTER);
		scrollContent.add(createSearchPanel(), BorderLayout.NORTH);
		
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		borderPanel.add(scrollContent, BorderLayout.CENTER);
		
		JButton openFile = new JButton(Images.FOLDER_FILE_OPEN_ICON);
		openFile.setToolTipText(Language.getLabelText("FileViewer.Tooltip.Open"));
		openFile.setMinimumSize(new Dimension(26,26));
		openFile.setPreferredSize(new Dimension(26,26));
		openFile.setMaximumSize(new Dimension(26,26));
		openFile.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser c = new JFileChooser();
				c.showOpenDialog(Window.frame);
			}
			
		});
		openFile.setOpaque(false);
		toolBar.add(openFile);
		
		refresh = new JButton(Images.REFRESH_BLUE_ICON);
		refresh.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// A new model is created for every refresh; with nothing selected, the children of
				// "/" are requested for a new node that is not in the tree.
				model = new FileViewerModel(FileViewer.this);
				TreePath path = tree.getSelectionPath();
				if(path != null) {	
					FileNode last = (FileNode)path.getLastPathComponent();
					removeAllChildNodes(last);
					model.updateNodeChildren(last);
					tree.revalidate();
				}
				else {
					FileNode rootFileNode = new FileNode(new File("/"));
					model.updateNodeChildren(rootFileNode);
					tree.revalidate();
				}
			}
		});
		refresh.setToolTipText(Language.getLabelText("FileViewer.Tooltip.Refresh"));
		refresh.setMinimumSize(new Dimension(26,26));
		refresh.setPreferredSize(new Dimension(26,26));
		refresh.setMaximumSize(new Dimension(26,26));
		refresh.setEnabled(false);
		refresh.setOpaque(false);
		toolBar.add(refresh);
		JPanel content = new JPanel(new BorderLayout());
		content.add(borderPanel, BorderLayout.CENTER);
		
		//Assemble the tool bar
		setPreferredSize(this.getFrameSize());
		addToolBarDisabled();
		
		//Put the two components in a split pane
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JPanel(), content);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
			
		
		
		//Set the necessary components in place
		JPanel splitPanePanel = new JPanel(new BorderLayout());
		splitPanePanel.add(splitPane, BorderLayout.CENTER);
		splitPanePanel.add(createPanelForComponent(createLabel(Language.getLabelText("FileViewer.Title"), Constants.DD_BLUE, 15)), BorderLayout.NORTH);
		add(splitPanePanel, BorderLayout.CENTER);
		add(createStatusBar(), BorderLayout.PAGE_END);
		
		//Add the tree view
		setText(Language.getLabelText("FileViewer.SelectFile"));
		
		// An empty or missing root, or the screen title text, falls back to the file system root
		// "/".
		if(rootDir == null || rootDir.equals("") || rootDir.equals("Concert Server File Viewer")) rootDir="/";
		

		final File rootFile = new File(rootDir);
		FileNode rootFileNode = new FileNode(rootFile);
		createTreeView(rootFileNode);
		model = new FileViewerModel(this);
		model.updateNodeChildren(rootFileNode);
		
		
		
	}
		
	
	/**
	 * Requests the children of the "\Dataduct" directory and revalidates the tree; the argument is not used
	 */
	public void expandTree(String dirString){
		
		model.updateNodeChildren(new FileNode(new File("\\Brivatec")));
		tree.revalidate();
		
	}
	
	/**
	 * Creates a tree view from a FileNode and places it, with a file table below it, in the left of the split pane
	 * @param root the root node of the tree
	 */
	private void createTreeView(FileNode root){

		this.root = root;
		tree = new JTree(treeModel = new DefaultTreeModel(root));
		tree.setEditable(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.addTreeExpansionListener(new TreeExpansionListener(){

			public void treeExpanded(TreeExpansionEvent e) {
				if(expansionEnabled) {
					TreePath path = e.getPath();
					FileNode selected = (FileNode)path.getLastPathComponent();
					// A null child count marks a node whose children have never been requested, so
					// each directory is fetched from the server only once; an empty directory that
					// has been loaded reports 0, not null.
					if(selected.getChildFileNodeCount() == null) {
						model.updateNodeChildren(selected);
					}
				}			
			}

			public void treeCollapsed(TreeExpansionEvent e) {}
			
		});
		
		tree.addMouseListener(new MouseAdapter(){
			
			public void mouseReleased(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if(path == null) return;
				final FileNode selected = (FileNode)path.getLastPathComponent();
				
				if(e.getClickCount()>=2) {
					
					if(selected.getFile().isDirectory()){
						tree.expandPath(path);
					} else {
						 
						final long sizeKB = (selected.getFile().length()/1024L);
						if(sizeKB>512){
						}
						//Display the file contents
						model.getFileText(selected, textArea);
					}
				}
				else if(e.getClickCount()==1){
					
					// Refresh is only enabled for a node with children, since it reloads the
					// children of the selected node.
					if(selected.isLeaf())
					{
						refresh.setEnabled(false);
					}
					else 
					{
						refresh.setEnabled(true);
					}
					
					if(selected.getFile().isDirectory()){
						
						//If it's a directory, present a table with files and subdirectories
						model.updateFileTable(selected);
						
						
					} else {
						//Else present info about the file as a table
						int lastLocation = vertSplitPane.getDividerLocation();
						vertSplitPane.setBottomComponent(createFileTable(new Object[][]{getFileInfo(selected.getFile())}));
						vertSplitPane.setDividerLocation(lastLocation);
					}
				}
			}
		});
		
		tree.addKeyListener(new KeyAdapter(){

			public void keyReleased(KeyEvent e) {
				
				int key = e.getKeyCode();
				//If a directory is selected using he keyboard
				if(key==KeyEvent.VK_ENTER){
					TreePath path = tree.getSelectionPath();
					if(path != null){
						FileNode selected = (FileNode)path.getLastPathComponent();
						if(selected.getFile().isDirectory()){
							model.updateFileTable(selected);
						} else {
							int lastLocation = vertSplitPane.getDividerLocation();
							vertSplitPane.setBottomComponent(createFileTable(new Object[][]{getFileInfo(selected.getFile())}));
							vertSplitPane.setDividerLocation(lastLocation);
							model.getFileText(selected, textArea);
						}
					}
				}
				
			}
			
		});
		
		JPanel content = new JPanel(new BorderLayout());
		content.add(tree, BorderLayout.CENTER);
		JScrollPane treeView = createQuickScrollPane(content);
		treeView.setPreferredSize(new Dimension(280, 20));
		
		
		vertSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,treeView, createQuickScrollPane(createFileTable(new Object[][]{})));
		vertSplitPane.setOneTouchExpandable(true);
		vertSplitPane.setContinuousLayout(true);
		vertSplitPane.setDividerLocation(430);
		splitPane.setLeftComponent(vertSplitPane);
		splitPane.setDividerLocation(260);
		
		
	
		
	}
	
			
	/* Inserts a child node under the given parent (the root if the parent is null)
	 * through the tree model.
	 * @param child the FileNode to add
	 * @return the added FileNode, or null if there is no tree model yet
	 * 
	 **/
	private FileNode addObject(FileNode parent,Object child,boolean shouldBeVisible)
	{
		if(treeModel == null) return null;
		FileNode childNode = (FileNode)child;
		// A null parent means the child is placed under the tree root.
		if(parent == null)			parent = root;							//is parent is null set to root
		// It is key to invoke this on the TreeModel, and NOT DefaultMutableTreeNode
		treeModel.insertNodeInto(childNode, parent,
		parent.getChildCount());
		//Make sure the user can see the lovely new node.
		if (shouldBeVisible){
			tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		}
		return childNode;
	}
	
	/**
	 * Creates a nice little components for search text in the document
	 * 
	 * @return a nice little panel for the document viewer
	 */
	private JPanel createSearchPanel(){
		JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        
		final JTextField searchField = new JTextField();
		searchField.setPreferredSize(new Dimension(160, 20));
		
		//pressing enter should trigger the search as well
		searchField.addKeyListener(new KeyAdapter(){

			public void keyPressed(KeyEvent e) {
				
				if(e.getKeyCode()==KeyEvent.VK_ENTER)
					searchText(searchField.getText());
				
			}
			
		});
		
		JButton searchButton = new JButton(Images.SEARCH);
		searchButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
			
				searchText(searchField.getText());
			
			}
			
		});
		searchButton.setPreferredSize(new Dimension(24, 20));
		
		JLabel searchLabel = new JLabel(Language.getLabelText("FileViewer.Label.SearchText"),JLabel.LEADING);

		searchPanel.add(searchLabel);
		searchPanel.add(searchField);
		searchPanel.add(searchButton);
		
		return searchPanel;
	}
	
	/*
	*Removes a node from its parent through the tree model
	*@param child, the node to delete
	*/
	private void removeChildNode(FileNode child) {
		// A node without a parent is skipped, since removeNodeFromParent requires one.
		if (child != null && child.getParent() != null) {

		treeModel.removeNodeFromParent(child);	
		}
	}

		
		//Invoke this method if you've totally changed the children of a node
		private void removeAllChildNodes(FileNode parent) {
			// Any exception here, including a null child count on a node that was never loaded, is
			// caught and printed, and the node is left as it was.
			try {
				if (parent!=null){
					int numChildren = parent.getChildFileNodeCount();
					// Children are removed from the last index down to 0, so removing one never
					// shifts the index of a child still to be removed.
					for(int i=numChildren; i>0;i--){ 	//Iterate down through the children
						treeModel.removeNodeFromParent((FileNode)treeModel.getChild(parent, i-1));
					}
				}
			} catch(Exception e) {
				System.out.println("There are no child nodes to delete, NPE suppressed");
			}
		}

		
		/**
		 * Simply set some text for the file reader panel
		 * @param text
		 */
		public void setText(String text){
			allText = text;
			textArea.setText(text);
			textArea.setCaretPosition(0);
			// Each text update also starts the shared refresh timer.
			RefreshTimer.getInstance(false).startTimer();
		}
		
		/**
		 * Replaces the children of a directory node with the given FileNodes and expands it
		 * @param parent the Parent node
		 * @param nodes the FileNode children, or null if loading failed
		 */
		public void addChildren(FileNode parent, FileNode[] nodes){
					
				// Old children are removed through the tree model before the new ones are
				// inserted, so the JTree is told of each removal and no stale rows remain.
				while(parent.getChildCount() > 0){
					removeChildNode((FileNode)parent.getChildAt(parent.getChildCount() - 1));
				}
						
				if(nodes != null){
					for(int i = 0; i < nodes.length; i++){
						addObject(parent, nodes[i], false);
					}
				} else {
						// A null array means the load failed; a single placeholder node holding
						// the error text is shown under the directory.
						addObject(parent, new FileNode(Language.getLabelText("FileViewer.Error.LoadFailed")), false);
				}
						
				tree.expandPath(new TreePath(parent.getPath()));
			}
		
		/**
		 * Creates a JTable of file information
		 * 
		 * @param data rows of name, size and date modified
		 */
		public JPanel createFileTable(Object[][] data){
			
			JPanel content = new JPanel(new BorderLayout());
			JTable table = new JTable(new DefaultTableModel(
					data,
		            new Object [] {
		                Language.getLabelText("FileViewer.FileInfo.Name"),
		                Language.getLabelText("FileViewer.FileInfo.Size"),
		                Language.getLabelText("FileViewer.FileInfo.DateModified")
		            }));
			table.setAutoCreateRowSorter(true);
			content.add(table, BorderLayout.CENTER);
			content.add(table.getTableHeader(), BorderLayout.NORTH);
			
			return content;
		}
		
		
		/**
		 * Returns a row with the file's name, size and last modified date
		 * @param file the file to return the data from
		 */
		public Object[] getFileInfo(File file){
			//display some date info in a table too
			Date lastMod = new Date(file.lastModified());
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			
			// Size is whole kilobytes by integer division, so a 1500-byte file shows "1 KB" and
			// anything under 1024 bytes shows "0 KB"; directories show an empty size.
			return new Object[]{file.getName(), file.isDirectory() ? "" : file.length()/1024+" KB", df.format(lastMod)};
		}
		
		/**
		 * Keeps only the lines of the text area that contain the given text; empty text restores the full text
		 * @param text
		 */
		public void searchText(String text){
			
			if( text == null || text.isEmpty() ) 
			{
				setText(allText);
				return;
			}
			
			// The search runs on the text currently shown, not on allText, so each search narrows
			// the previous result; an empty search restores the full text through setText.
			final String[] lines = textArea.getText().split("\\n");
			textArea.setText("");
			
			//search each line for the search text
			for(String line : lines){
				// The match ignores case because both the line and the search text are lowercased;
				// each kept line gets its newline back.
				if(line.toLowerCase().contains(text.toLowerCase()))
					textArea.append(line + "\n");
			}
			
			//If a search pattern was specified but no match found, notify user
			if(textArea.getText().isEmpty()) textArea.setText("Search Pattern '" + text + "' Not Found");
		}

		
		/**
		 * Set the file table component in the position at the bottom of the splitpane holding the tree etc.
		 * @param fileTableScroll
		 */
		public void setFileTable(JScrollPane fileTableScroll){
			int lastLocation = vertSplitPane.getDividerLocation();
			vertSplitPane.setBottomComponent(fileTableScroll);
			vertSplitPane.setDividerLocation(lastLocation);
		}


		/**
		 * @param expansionEnabled the expansionEnabled to set
		 */
		public void setExpansionEnabled(boolean expansionEnabled) {
			this.expansionEnabled = expansionEnabled;
		}
		
		
		
		
}
