// Stand-in for the toolkit's TreeView: a JTree in a scroll pane; AfterSelect is raised when the selected node changes.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeView extends Control {
	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final JTree tree;

	public TreeView() { this(new JTree()); }

	private TreeView(JTree t) {
		super(new JScrollPane(t), t, 150, 200);
		tree = t;
		t.setModel(new DefaultTreeModel(root));
		t.setRootVisible(false);
		t.setShowsRootHandles(true);
		t.addTreeSelectionListener(e -> onAfterSelect(Event.EMPTY));
	}

	/** Adds a node with its children, shown expanded. */
	public void addNode(TreeNode n) {
		root.add(n.node);
		((DefaultTreeModel) tree.getModel()).reload();
		for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
	}

	public TreeNode getSelectedNode() {
		Object o = tree.getLastSelectedPathComponent();
		return o == null ? null : (TreeNode) ((DefaultMutableTreeNode) o).getUserObject();
	}

	public void addOnAfterSelect(EventHandler h) { addEventHandler("AfterSelect", h); }
	public void removeOnAfterSelect(EventHandler h) { removeEventHandler("AfterSelect", h); }
	protected void onAfterSelect(Event e) { raise("AfterSelect", e); }
}
