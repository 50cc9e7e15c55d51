package com.brivatec.concertgui.model;

import com.brivatec.concertgui.language.Language;
import com.brivatec.concertgui.screens.FileViewer;
import com.brivatec.invobroker.utils.FileNode;

import java.awt.Color;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Loads file contents, child nodes and file tables for the FileViewer; every operation registers a
 * waiting job first and removes it when the work ends.
 */
public class FileViewerModel extends FormModel {
    /** stores the FileViewer GUI component */
    private FileViewer fileViewer;

    /**
     * Constructor
     */
    public FileViewerModel(FileViewer fileViewer) {
        this.fileViewer = fileViewer;
    }

    /**
     * Loads a file's contents into a text area
     *
     * @param fileNode   wraps the file object whose contents are to be loaded
     * @param textArea   the text area in which the file's contents are loaded
     */
    public void getFileText(final FileNode fileNode, final JTextArea textArea) {
        // display waiting message
        final int jobId = fileViewer.addJob(Language.getLabelText("LoadingJobs.GetFileText"));

        // populate textArea with file contents
        new Thread() {
            // Written on the worker thread and read afterwards by fileViewer.setText in the same
            // thread.
            private String text;

            // Runs off the event thread so a slow ims call does not freeze the GUI; the foreground
            // colour is set here on the worker thread, black on success and red on failure.
            @Override
            public void run() {
                // Any failure, including a lost connection, becomes the text shown in red, so the
                // text area always receives some text.
                try {
                    // set text color to black
                    textArea.setForeground(Color.BLACK);

                    // retrieve text
                    text = getIms().getFileText(fileNode.getFile());
                } catch (Exception e) {
                    // set the text area color to red
                    textArea.setForeground(Color.RED);

                    // load textArea with exception thrown on ims accessor
                    text = Language.getLabelText("FileViewerModel.Error.LoadFailed") + ": " + e;
                }

                // populate the text area
                fileViewer.setText(text);

                //run after the text area is filled with contents
                SwingUtilities.invokeLater(new Runnable() {
                    // Queued after setText, so the caret moves to the top only once the new text
                    // has been posted.
                    @Override
                    public void run() {
                        // reset the caret position to the top of the text area
                        textArea.setCaretPosition(0);

                        // remove waiting message
                        fileViewer.removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Get the files under parent and use them to populate
     * a list that will be added as children to the parent object
     *
     * @param parent         wraps the file object for which we
     *                       retrieve file children for
     */
    public void updateNodeChildren(final FileNode parent) {
        // The job id is final so the Runnable below can remove this same waiting message.
        final int jobId = fileViewer.addJob(Language.getLabelText("LoadingJobs.UpdatingNodeChildren"));

        // create a list of children
        new Thread() {
            // getFileChildren never returns null here unless the ims call itself returns null; on
            // failure it returns one error node.
            private FileNode[] nodes;

            @Override
            public void run() {
                // populate list of children fileNode objects
                nodes = getFileChildren(parent);

                // add the children of the fileNode to the GUI
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The count is recorded before the children are added, and it is 1 when
                        // the ims call failed, because of the error node.
                        parent.setChildFileNodeCount(nodes.length);

                        // if parent FileNode has children
                        if (nodes.length > 0) {
                            // do not allow expansion while adding children
                            fileViewer.setExpansionEnabled(false);

                            // add children to this file node
                            fileViewer.addChildren(parent, nodes);

                            // allow expansion
                            fileViewer.setExpansionEnabled(true);
                        } else {
                            // do not allow expansion while adding children
                            fileViewer.setExpansionEnabled(false);

                            // if parent FileNode has no files and folders:
                            // add one child that is labelled as an empty folder
                            File emptyFile = parent.getFile();
                            // An empty folder still gets one placeholder child, labelled as empty,
                            // so the tree node shows it holds nothing.
                            FileNode emptyFileNode = new FileNode(Language.getLabelText("FileViewerModel.Error.EmptyFolder"));
                            // The placeholder reuses the parent's file, so selecting it refers to
                            // the folder itself.
                            emptyFileNode.setFile(emptyFile);

                            // Expansion stays disabled while the children are added, in both
                            // branches, and is enabled again afterwards.
                            fileViewer.addChildren(parent, new FileNode[] {emptyFileNode});

                            // allow expansion
                            fileViewer.setExpansionEnabled(true);
                        }

                        // remove waiting message
                        fileViewer.removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Stores the file names, file sizes, and file update dates of all of the parent's children into a table in the file table panel
     *
     * @param parent    the file node whose children are placed in the file table panel
     */
    public void updateFileTable(final FileNode parent) {
        // Same job pattern as updateNodeChildren, except the result is a table panel and not tree
        // children.
        final int jobId = fileViewer.addJob(Language.getLabelText("LoadingJobs.UpdatingFileTable"));

        new Thread() {
            // Filled on the worker thread and only read inside the invokeLater Runnable, on the
            // event thread.
            private FileNode[] nodes;

            @Override
            public void run() {
                // populate list of children fileNode objects
                nodes = getFileChildren(parent);

                // add information about the children lightweight objects into the file table panel
                // to display the file's name, size, and update date
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A null array from the ims leaves the current table unchanged, but the
                        // waiting job is still removed.
                        if (nodes != null) {
                            // create a 2D array to contain file information (name, size, and update date)
                            Object[][] data = new Object[nodes.length][3];

                            // retrieve file information for each file in this folder
                            for (int i = 0; i< data.length; i++) {
                                // Each row is whatever getFileInfo returns; after a load failure
                                // there is one row describing the error node's file.
                                data[i] = fileViewer.getFileInfo(nodes[i].getFile());
                            }

                            // create a table that will be placed in the file table panel encapsulating all file information of this folder
                            JPanel fileTable = fileViewer.createFileTable(data);

                            // set the file table attribute as a scrollpane containing the table created
                            fileViewer.setFileTable(fileViewer.createQuickScrollPane(fileTable));
                        }

                        // remove waiting message
                        fileViewer.removeJob(jobId);
                    }
                });
            }
        }.start();
    }

    /**
     * Retrieves the files that are under the file wrapped by the given fileNode object
     *
     * @param fileNode      wraps the file that is used to retrieve its children
     * @return fileNode[]  array of the fileNode children of the given fileNode
     */
    public FileNode[] getFileChildren(FileNode fileNode) {
        // set default fileNodes array
        FileNode[] nodes = null;

        // Failures are printed and turned into a single node whose file name is the upper-cased
        // error label, so callers always get at least one entry.
        try {
            // populate list of children fileNode objects
            nodes = getIms().getFileChildren(fileNode.getFile());
        } catch (Exception e) {
            // print error stack trace
            e.printStackTrace();

            // set error fileNode
            nodes = new FileNode[] {new FileNode(new File(Language.getLabelText("FileViewer.Error.LoadFailed").toUpperCase()))};
        }

        // The result can be null only if the ims call returns null.
        return nodes;
    }
}
