// Stands in for the Torn library: a form laid out in rows of labelled editors.
package torn.gui.form;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.HierarchyEvent;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import solvitix.util.Data;
import solvitix.util.Language;
import torn.util.NumberRange;

public class StandardForm implements Form {

    public static final String BORDER = "border";

    public interface FieldAccessor {
        Object get();

        void set(Object value);
    }

    private static final class Field {
        final String title;
        final JLabel label;
        final JComponent editor;
        final Component input;
        final FieldAccessor accessor;
        final List<FieldValidator> validators = new ArrayList<FieldValidator>();

        Field(String title, JLabel label, JComponent editor, Component input, FieldAccessor accessor) {
            this.title = title;
            this.label = label;
            this.editor = editor;
            this.input = input;
            this.accessor = accessor;
        }
    }

    private final JPanel pane = new JPanel(new BorderLayout());
    private final JPanel grid;
    private final GridBagLayout layout;
    private final Map<Object, Field> fields = new LinkedHashMap<Object, Field>();
    private final List<FormListener> listeners = new CopyOnWriteArrayList<FormListener>();
    private int row;
    private int column;
    private JComponent lastEditor;
    private int silent;
    private Object defaultField;
    private final boolean fieldPerLine;

    public StandardForm() {
        this(new GridBagLayout());
    }

    public StandardForm(LayoutManager layout) {
        this.layout = (GridBagLayout) layout;
        this.fieldPerLine = !(layout instanceof FlowFormLayout);
        this.grid = new JPanel(layout);
        pane.add(grid, BorderLayout.NORTH);
        pane.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && pane.isShowing() && defaultField != null) {
                Component input = fields.get(defaultField).input;
                SwingUtilities.invokeLater(() -> input.requestFocusInWindow());
            }
        });
    }

    public void setProperty(String key, Object value) {
        if (BORDER.equals(key)) {
            pane.setBorder((Border) value);
        }
    }

    public void addField(String id, String title, JComponent editor, FieldAccessor accessor) {
        add(id, title, editor, editor, accessor);
    }

    public void addStringField(String id, String title, int columns) {
        JTextField text = new JTextField(columns);
        add(id, title, text, text, textAccessor(text));
        listenTo(id, text);
    }

    public void addTextAreaField(String id, String title, int rows, int width) {
        JTextArea text = new JTextArea(rows, 20);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setMinimumSize(scroll.getPreferredSize());
        add(id, title, scroll, text, textAccessor(text));
        listenTo(id, text);
    }

    public void addYesNoField(final String id, String title) {
        final JCheckBox box = new JCheckBox();
        add(id, title, box, box, new FieldAccessor() {
            public Object get() {
                return Boolean.valueOf(box.isSelected());
            }

            public void set(Object value) {
                box.setSelected(Boolean.TRUE.equals(value));
            }
        });
        box.addItemListener(e -> fireDataChanged(id));
    }

    @SuppressWarnings("unchecked")
    public void addChoiceField(final String id, String title, final ComboBoxModel<?> model) {
        JComboBox<Object> combo = new JComboBox<Object>((ComboBoxModel<Object>) model);
        add(id, title, combo, combo, new FieldAccessor() {
            public Object get() {
                return model.getSelectedItem();
            }

            public void set(Object value) {
                model.setSelectedItem(value);
            }
        });
        combo.addActionListener(e -> fireDataChanged(id));
    }

    public void addInvisibleField(String id) {
        add(id, null, null, null, new FieldAccessor() {
            private Object value;

            public Object get() {
                return value;
            }

            public void set(Object value) {
                this.value = value;
            }
        });
    }

    public void addNumericField(String id, String title, final Class<?> numberClass, final NumberRange range,
            int fractionDigits) {
        final JTextField text = new JTextField(8);
        add(id, title, text, text, new FieldAccessor() {
            public Object get() {
                try {
                    Number number = (Number) numberClass.getConstructor(String.class).newInstance(text.getText().trim());
                    return range.contains(number) ? number : null;
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }

            public void set(Object value) {
                text.setText(value == null ? "" : value.toString());
            }
        });
        listenTo(id, text);
        refuseUnread(id, text, "validation.number");
    }

    public void addTimestampField(String id, String title, final DateFormat format) {
        final JTextField text = new JTextField(16);
        add(id, title, text, text, new FieldAccessor() {
            public Object get() {
                String value = text.getText().trim();
                ParsePosition position = new ParsePosition(0);
                Object date = format.parseObject(value, position);
                return position.getIndex() == value.length() ? date : null;
            }

            public void set(Object value) {
                text.setText(value == null ? "" : format.format(value));
            }
        });
        listenTo(id, text);
        refuseUnread(id, text, "validation.date");
    }

    // text that the field can't read as a value is refused, not taken as empty
    private void refuseUnread(String id, JTextField text, String message) {
        addFieldValidator(id, value -> value == null && !text.getText().isBlank() ? Language.getText(message) : null);
    }

    public void addFieldValidator(String id, FieldValidator validator) {
        fields.get(id).validators.add(validator);
    }

    public void addBevelSeparator() {
        addLine(new JSeparator());
    }

    public void addBevelHeader(String title) {
        JPanel header = new JPanel(new GridBagLayout());
        header.add(new JLabel(title));
        header.add(new JSeparator(), new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
        addLine(header);
    }

    public void nextLine() {
        if (column > 0) {
            row++;
            column = 0;
            lastEditor = null;
        }
    }

    private void addLine(JComponent line) {
        nextLine();
        grid.add(line, new GridBagConstraints(0, row++, GridBagConstraints.REMAINDER, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 4, 6, 4), 0, 0));
    }

    private void add(String id, String title, JComponent editor, Component input, FieldAccessor accessor) {
        JLabel label = null;
        if (editor != null) {
            label = new JLabel(title);
            label.setLabelFor(input);
            grid.add(label, new GridBagConstraints(column++, row, 1, 1, 0, 0, editor instanceof JScrollPane
                    ? GridBagConstraints.NORTHWEST : GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 4, 3, 4), 0, 0));
            if (lastEditor != null) {
                // the last editor of a row spans the rest of it
                GridBagConstraints previous = layout.getConstraints(lastEditor);
                previous.gridwidth = 1;
                layout.setConstraints(lastEditor, previous);
            }
            grid.add(editor, new GridBagConstraints(column++, row, GridBagConstraints.REMAINDER, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 4), 0, 0));
            lastEditor = editor;
        }
        fields.put(id, new Field(title, label, editor, input, accessor));
        if (fieldPerLine) {
            nextLine();
        }
        FormEvent event = new FormEvent(id);
        for (FormListener listener : listeners) {
            listener.fieldAdded(event);
        }
    }

    public Object getField(Object fieldId) {
        return fields.get(fieldId).accessor.get();
    }

    private void setSilently(Object fieldId, Object value) {
        silent++;
        try {
            fields.get(fieldId).accessor.set(value);
        } finally {
            silent--;
        }
    }

    public void setField(Object fieldId, Object value) {
        setSilently(fieldId, value);
        fireDataChanged(fieldId);
    }

    public void setFieldAsUser(Object fieldId, Object value) {
        setField(fieldId, value);
    }

    public void clear() {
        for (Object id : fields.keySet()) {
            setSilently(id, null);
        }
        fireDataChanged(FormEvent.ALL_FIELDS);
    }

    public void importData(Data data) {
        for (Object id : data.getFieldIds()) {
            if (fields.containsKey(id)) {
                setSilently(id, data.getField(id));
            }
        }
        fireDataChanged(FormEvent.ALL_FIELDS);
    }

    public List<Object> getFieldIds() {
        return new ArrayList<Object>(fields.keySet());
    }

    public String validateFields() {
        for (Map.Entry<Object, Field> entry : fields.entrySet()) {
            Field field = entry.getValue();
            for (FieldValidator validator : field.validators) {
                String message = validator.validate(field.accessor.get());
                if (message != null) {
                    String title = field.title == null || field.title.length() == 0
                            ? String.valueOf(entry.getKey()) : field.title;
                    return title + ": " + message;
                }
            }
        }
        return null;
    }

    public void addFormListener(FormListener listener) {
        listeners.add(listener);
    }

    public void fireDataChanged(Object fieldId) {
        if (silent > 0) {
            return;
        }
        FormEvent event = new FormEvent(fieldId);
        for (FormListener listener : listeners) {
            listener.dataChanged(event);
        }
    }

    private void listenTo(final String id, JTextComponent text) {
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireDataChanged(id);
            }

            public void removeUpdate(DocumentEvent e) {
                fireDataChanged(id);
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public Component getPane() {
        return pane;
    }

    public void setEnabled(boolean enabled) {
        for (Field field : fields.values()) {
            if (field.editor != null) {
                setEnabled(field.editor, enabled);
            }
        }
    }

    public void setFieldEnabled(Object fieldId, boolean enabled) {
        setEnabled(fields.get(fieldId).editor, enabled);
    }

    @SuppressWarnings("unchecked")
    public void setRendererForField(Object fieldId, ListCellRenderer<?> renderer) {
        findCombo(fields.get(fieldId).editor).setRenderer((ListCellRenderer<Object>) renderer);
    }

    public void setDefaultField(Object fieldId) {
        defaultField = fieldId;
    }

    public JLabel getFieldLabel(Object fieldId) {
        return fields.get(fieldId).label;
    }

    private static FieldAccessor textAccessor(final JTextComponent text) {
        return new FieldAccessor() {
            public Object get() {
                return text.getText().length() == 0 ? null : text.getText();
            }

            public void set(Object value) {
                text.setText(value == null ? "" : value.toString());
            }
        };
    }

    private static void setEnabled(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setEnabled(child, enabled);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> findCombo(Component component) {
        if (component instanceof JComboBox) {
            return (JComboBox<Object>) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JComboBox<Object> combo = findCombo(child);
                if (combo != null) {
                    return combo;
                }
            }
        }
        return null;
    }
}
