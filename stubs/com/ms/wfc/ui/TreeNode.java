// Stand-in for the toolkit's TreeNode: a node of a TreeView with a text, child nodes and a data object.
package com.ms.wfc.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNode {
	final DefaultMutableTreeNode node = new DefaultMutableTreeNode(this);
	private final String text;
	private Object data;

	public TreeNode(String text) { this.text = text; }

	public void addNode(TreeNode n) { node.add(n.node); }
	public String getText() { return text; }
	public void setData(Object d) { data = d; }
	public Object getData() { return data; }
	public String toString() { return text; }
}
