// Stands in for the Torn library: selects the objects of a set shown as a tree by their parent references.
package torn.omea.gui.selectors;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaObjectId;
import torn.omea.framework.errors.OmeaException;
import torn.omea.gui.models.lists.ObjectListModel;

public class TreeSelector extends AbstractSelector {

    private final OmeaContext context;
    private final ObjectListModel list;
    private final String parentSlot;
    private final JTree tree = new JTree(new DefaultMutableTreeNode());
    private final JScrollPane pane = new JScrollPane(tree);
    private final Map<Object, DefaultMutableTreeNode> nodes = new HashMap<Object, DefaultMutableTreeNode>();
    private boolean updating;

    public TreeSelector(OmeaContext context, ObjectListModel list, String parentSlot, TreeCellRenderer renderer) {
        this.context = context;
        this.list = list;
        this.parentSlot = parentSlot;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(renderer);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                if (!updating) {
                    TreePath path = tree.getSelectionPath();
                    selectionChanged(path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
                }
            }
        });
        list.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                build();
                setSelectedItem(getSelectedItem());
            }
        });
        build();
    }

    private void build() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        nodes.clear();
        for (int i = 0; i < list.getSize(); i++) {
            nodes.put(list.getElementAt(i), new DefaultMutableTreeNode(list.getElementAt(i)));
        }
        for (int i = 0; i < list.getSize(); i++) {
            Object parent = null;
            try {
                parent = context.get((OmeaObjectId) list.getElementAt(i)).getReference(parentSlot);
            } catch (OmeaException ex) {
                // a deleted object is shown at the top
            }
            (nodes.containsKey(parent) ? nodes.get(parent) : root).add(nodes.get(list.getElementAt(i)));
        }
        updating = true;
        ((DefaultTreeModel) tree.getModel()).setRoot(root);
        updating = false;
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    public void setSelectedItem(Object item) {
        DefaultMutableTreeNode node = nodes.get(item);
        updating = true;
        if (node == null) {
            tree.clearSelection();
        } else {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
        updating = false;
        selectionChanged(node == null ? null : item);
    }

    public Component getPane() {
        return pane;
    }

    public JComponent getControl() {
        return tree;
    }
}
