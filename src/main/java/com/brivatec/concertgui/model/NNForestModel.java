package com.brivatec.concertgui.model;

import com.brivatec.concertgui.Window;
import com.brivatec.concertgui.dialog.CellAttributeSummary;
import com.brivatec.concertgui.screens.topology.NNBase;
import com.brivatec.concertgui.screens.topology.NNForest;
import com.brivatec.concertgui.util.ParameterizedRunnable;
import com.brivatec.invobroker.networkConfiguration.Attribute;
import com.brivatec.invobroker.networkConfiguration.Node;
import com.brivatec.invobroker.utils.NameValuePair;

import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.decorators.AbstractEdgeShapeTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections15.Factory;

/**
 * Graph model for the forest topology view; every call that talks to the server runs on a new
 * thread, and every screen update goes back through the Swing event thread or a dialog.
 */
public class NNForestModel extends FormModel implements NNModelIF {

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////
  private boolean stopTimedWait = false;
  private boolean getTimedSuggestions = true;
  private Thread timingThread;
  private String currentString;
  private NNForest nnf;

  // Define a Factory to builds Edges of the Graph on command.
  private Factory<Integer> edgeFactory
          = new Factory<Integer>() {
            // Edge ids only ever increase, so edges added in later createGraph calls never reuse
            // an id from an earlier graph.
            int i = 0;

            @Override
            public Integer create() {
              return i++;
            }
          };

  ///////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////
  public NNForestModel(NNForest nng) {
    this.nnf = nng;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Graph Creation
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public void createGraph(final Graph<Node, Integer> graph,
          final Node root, final NNBase.LAYOUT_TYPE type,
          final AbstractEdgeShapeTransformer edge,
          final boolean logical) {

    new Thread() {
      private boolean expandLogical = false;
      private Node[] rncNodes = null;

      @Override
      public void run() {

        // -- Initialize the graph --
        expandLogical = logical;
        // This overrides the logical argument, so the first node's logical relatives are always
        // added, whatever the caller passed.
        expandLogical = true;
        Node tree_root = root;

        // -- Get the connected RNC Nodes --
        if (tree_root == null) {
          try {
            // rncNodes stays null when a root is given, and updateRNCPanel then receives null. An
            // empty array here makes the index below throw, and the catch ends the thread.
            rncNodes = ims.getConnectedRNCNodes("NCAgent");
            tree_root = rncNodes[0];
          } catch (Exception e) {
            System.err.println("Failed to get Topology Data. " + e);
            return;
          }
        }

        // -- Compress Multiple Types of MOs into Single Parent MO --
        HashMap<String, Integer> moCountMap = new HashMap<>();
        // Counts children per MO name, for example 40 children of one MO name map to 40, so that
        // large groups can be folded into one compound node.
        for (Node child : tree_root.getChildren()) {
          Integer typeCount = moCountMap.get(child.getMOName());
          moCountMap.put(child.getMOName(), typeCount == null ? 1 : typeCount + 1);
        }

        // -- Remove Nodes to Compress -- 
        for (Node child : tree_root.getChildren()) {
          // This removes from the same collection being iterated. Whether that is allowed depends
          // on how Node keeps its children.
          if (moCountMap.get(child.getMOName()) > 30) {
            tree_root.remove(child);
          }
        }

        // -- Add Compressed Nodes to the Tree --
        for (String key : moCountMap.keySet()) {
          Integer count = moCountMap.get(key);
          // Only groups of more than 30 are folded. A group of exactly 30 keeps its individual
          // children.
          if (count > 30) {
            // The id embeds the count, for example "X=(40 entries)", so each compound node name is
            // unique per MO name and per count.
            Node compoundNode = new Node(key + "=" + "(" + count + " entries)");
            compoundNode.setDisplayName(key + " - " + "(" + count + " Entries)");
            compoundNode.setCompoundNode(true);
            tree_root.addChild(compoundNode);
          }
        }

        // -- Generate the Edges from the Nodes --
        Vector<Node> node_list = new Vector<>();
        node_list.add(tree_root);
        graph.addVertex(tree_root);
        int depth = 0;

        // For each node within the list, create edges to those nodes with valid
        // MOs within the children list.
        int i = 0;
        // Breadth-first walk. node_list grows while it is walked, so nodes added from one parent
        // are visited later. Each node adds at most 50 edges, counting valid children and logical
        // relatives together. depth is counted but never read.
        do {
          depth++;
          if (i == node_list.size()) {
            break;
          }
          Node n = node_list.elementAt(i);
          int count = 0;

          for (Node child : n.getChildren()) {

            // Only add Edges to Valid MOs.
            if (child.isValidMO() || child.isCompoundNode()) {
              graph.addEdge(edgeFactory.create(), n, child);
              node_list.addElement(child);
              if (++count == 50) {
                break;
              }
            }
          }

          // -- Add Logical Children when expanding the first Node --
          if (expandLogical) {
            for (Node child : n.getLogicalRelatives()) {
              graph.addEdge(edgeFactory.create(), n, child);
              node_list.addElement(child);
              if (++count == 50) {
                break;
              }
            }

            // Only Expand Logical Children if the TreeRoot is being Expanded,
            // otherwise break away.
            expandLogical = false;
          }
          i++;
        } while (i < node_list.size());

        // -- Display Topology Data for RNC node List --
        nnf.updateRNCPanel(rncNodes);
        nnf.setCurrentRoot(tree_root);
        // The cast fails unless the caller passes a DelegateForest.
        nnf.updateGraph((DelegateForest<Node, Integer>) graph,
                node_list.toArray(new Node[0]), edge, type, logical);
      }
    }.start();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Node Attributes
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public void showAttributesForDN(final String dn) {

    // -- Instantiate Thread --
    new Thread() {
      private ArrayList<NameValuePair> attributes;

      @Override
      public void run() {
        try {
          attributes = new ArrayList();
          Attribute[] attrs = ims.getAttributesForDN("NCAgent", dn);

          // -- No Attributes Returned --
          if (attrs == null) {
            // Dialogs on this path are opened from the worker thread, not the Swing event thread.
            JOptionPane.showMessageDialog(Window.frame,
                    "Could Not Find Managed Object on Concert Server");
            return;

            // -- Empty Attribute List --
          } else if (attrs.length == 0) {
            JOptionPane.showMessageDialog(Window.frame,
                    "No Attributes Found for the Selected Managed Object:"
                    + "\n" + dn);
            return;

            // -- Store Found Attributes --
          } else {
            for (Attribute attr : attrs) {
              attributes.add(new NameValuePair(attr.getName(), attr.getValue()));
            }
          }
        } catch (Exception e) {
          JOptionPane.showMessageDialog(Window.frame,
                  "Could Not Find Managed Object on Concert Server: " + e);
          return;
        }

        // -- Display Attributes in Dialog --
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // The last comma-separated part of the DN becomes the dialog title, for example
            // "A=1,B=2" gives "B=2".
            String[] parts = dn.split(",");
            new CellAttributeSummary(Window.frame, attributes,
                    parts[parts.length - 1]);

          }
        });
      }
    }.start();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Update Data
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public void updateNodeChildren(final Node parent,
          final ParameterizedRunnable<Node> pr) {
    new Thread() {

      @Override
      public void run() {

        // -- Add the Children for connected Parent from Concert --
        Node newParent = null;
        try {
          newParent = ims.getChildrenForConnectedNode("NCAgent", parent);
        } catch (Exception e) {
          JOptionPane.showMessageDialog(Window.frame,
                  "Failed to Retrieve Children For Node: " + e.getMessage());
          return;
        }

        // -- Update the Graph Nodes --
        newParent.setParent(null);
        pr.setParameter(newParent);
        SwingUtilities.invokeLater(pr);
      }
    }.start();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Search ARNE
  ///////////////////////////////////////////////////////////////////////////
  @Override
  public void getARNEAutoSuggestResults(final String text) {
    new Thread() {
      ArrayList<Node> results;

      @Override
      public void run() {

        // -- Retrieve Suggestions from the Server --
        try {
          results = ims.getARNENodeAutoSuggestResults("NCAgent", text);
        } catch (Exception e) {
          printException(Window.frame,
                  "NNForestModel.Error: Failed to Retrieve Suggestions", e, false, true);
          return;
        }
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {

            // Null Case
            if (results == null) {
              results = new ArrayList();
            }

            // -- No Results Found --
            if (results.isEmpty()) {
              // The placeholder shows in the popup so that an empty search still gives the user
              // feedback.
              results.add(new Node("[No Suggestions]", false));

              // Single Result Case, Change Root
            } else if (results.size() == 1) {
              // With exactly one match, the popup is skipped and that node becomes the new root at
              // once.
              nnf.triggerNewRootUpdate(results.get(0), true);
              return;
            }

            // -- Display Suggestions --
            nnf.showResultsPopup(results);
            nnf.transferFocusToSearchIdField();
          }
        });
      }
    }.start();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Timing Thread
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Basically, the purpose of this thread is to determine when the user stopped
   * typing for a specified time interval, so that we can actually make a search
   * when the user stopped typing.
   */
  @Override
  public void createTimingThread() {
    // Sleeps 750 ms. An interrupt restarts the wait, so keystrokes keep pushing the search back. A
    // full quiet period ends the loop and searches with the latest text.
    timingThread = new Thread() {
      @Override
      public void run() {

        while (!stopTimedWait) {
          try {
            Thread.sleep(750);
          } catch (Exception e) {
            stopTimedWait = false;
            continue;
          }
          stopTimedWait = true;
        }
        // getTimedSuggestions is false after a '\0' interrupt. Then the loop still ends, but no
        // search is run.
        if (stopTimedWait && getTimedSuggestions) {
          getARNEAutoSuggestResults(currentString);
        }
      }
    };
    timingThread.start();
  }

  /**
   * If the char sent into this method equals '\0', we should stop getting timed
   * suggestions. Otherwise, the timing thread should be restarted as if the
   * user is typing more words in the ID field.
   *
   * @param charTrigger the trigger that initated this request. '\0' if there
   * was no trigger that initiated.
   */
  @Override
  public void interruptTimingThread(char charTrigger) {

    // -- Stop Retrieving Suggestions ---
    if (charTrigger == '\0') {
      getTimedSuggestions = false;
      if (timingThread != null) {
        timingThread.interrupt();
      }

      // -- Start Retrieving Suggestions ---
    } else {
      getTimedSuggestions = true;
      // The typed character is appended because the field text may not include it yet.
      currentString = nnf.getIdFieldText() + charTrigger;
      // A thread that is still sleeping is interrupted so the 750 ms wait starts over. In any
      // other state a fresh thread is started.
      if (timingThread != null && timingThread.getState()
              == Thread.State.TIMED_WAITING) {
        timingThread.interrupt();
      } else {
        stopTimedWait = false;
        createTimingThread();
      }
    }
  }
}
