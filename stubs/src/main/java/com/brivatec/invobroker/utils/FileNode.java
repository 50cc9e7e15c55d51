// Stand-in for the server's API type com.brivatec.invobroker.utils.FileNode: written from the client's calls.
package com.brivatec.invobroker.utils;

import java.io.File;
import javax.swing.tree.DefaultMutableTreeNode;

public class FileNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;

    private File file;
    private Integer childFileNodeCount;

    public FileNode(String label) {
        super(label);
    }

    public FileNode(File file) {
        super(file.getName().isEmpty() ? file.getPath() : file.getName());
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Integer getChildFileNodeCount() {
        return childFileNodeCount;
    }

    public void setChildFileNodeCount(int childFileNodeCount) {
        this.childFileNodeCount = childFileNodeCount;
    }
}
