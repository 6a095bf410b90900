/*
 * Drives BaseTable through its header and model: clicking a header sorts by that column, ascending
 * first and descending on a second click, and each row's attached object has to travel with its
 * values. It also checks where unset cells sort, and that after moveColumn the view indices show
 * and edit the moved columns' values while the model keeps its own order.
 */
package com.drabenix.activation.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class BaseTableTest {

	/**
	 * Sends a click at x along the header at height 5; the tests use x 10 for the first column and
	 * x 100 for the second.
	 */
	private static void clickHeader(BaseTable table, int x) {
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
	}

	/** The values of a column from the top; each row's object still belongs to its first value. */
	private static List<Object> column(BaseTable table, int column) {
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Checks on each row that getObjectAt still matches the first column's value, which
			// shows the whole row moved.
			assertEquals("row of " + table.getValueAt(row, 0), table.getObjectAt(row));
			values.add(table.getValueAt(row, column));
		}
		return values;
	}

	@Test
	void headerClickSortsAscendingThenDescendingAndRowsMoveWhole() {
		BaseTable table = new BaseTable();
		table.addColumn("mixed", "Mixed");
		table.addColumn("longs", "Longs");
		Object[][] rows = { { "b", 10L }, { 10, 9L }, { null, 100L }, { "a", 1L }, { 9, 20L } };
		for (Object[] values : rows) {
			int row = table.addRow();
			table.setValueAt(row, 0, values[0]);
			table.setValueAt(row, 1, values[1]);
			table.setObjectAt(row, "row of " + values[0]);
		}
		clickHeader(table, 10);
		// Ascending order puts null first, then numbers, then strings: null, 9, 10, a, b.
		assertEquals(Arrays.asList(null, 9, 10, "a", "b"), column(table, 0));
		clickHeader(table, 10);
		assertEquals(Arrays.asList("b", "a", 10, 9, null), column(table, 0));
		clickHeader(table, 100);
		// The Long column comes out in text order, not numeric: 1, 10, 100, 20, 9.
		assertEquals(Arrays.asList(1L, 10L, 100L, 20L, 9L), column(table, 1));
	}

	@Test
	void headerClickSortsDatesAndCheckboxesBesideUnsetCells() {
		BaseTable table = new BaseTable();
		table.addColumn("dates", "Dates");
		table.addColumn("checked", "Checked");
		Date early = new Date(1000L), late = new Date(2000000000000L);
		for (Object[] values : new Object[][] { { late, null }, { early, true }, { null, false } }) {
			int row = table.addRow();
			if (values[0] != null) {
				table.setValueAt(row, 0, values[0]);
				table.setValueAt(row, 1, values[1]);
			}
			table.setObjectAt(row, "row of " + table.getValueAt(row, 0));
		}
		clickHeader(table, 10);
		// The row that was never set reads as an empty string and sorts before both dates.
		assertEquals(Arrays.asList("", early, late), column(table, 0));
		clickHeader(table, 100);
		// Sorting the second column gives the late row's null, then the unset row's empty string,
		// then the early row's true.
		assertEquals(Arrays.asList(null, "", true), column(table, 1));
	}

	@Test
	void draggedColumnsShowAndEditTheirOwnValues() {
		BaseTable table = new BaseTable();
		table.addColumn("id", "Id");
		table.addColumn("name", "Name").setEditor(new JTextField());
		table.addColumn("checked", "Checked").setEditor(new JCheckBox());
		int row = table.addRow();
		table.setValueAt(row, 0, "10001");
		table.setValueAt(row, 1, "Product");
		// Only the view order changes: view 0 now shows name, view 2 shows id, and model column 0
		// still holds the id.
		table.moveColumn(0, 2);
		assertEquals(Arrays.asList("Product", "", "10001"), Arrays.asList(table.getValueAt(row, 0), table.getValueAt(row, 1), table.getValueAt(row, 2)));
		// Editability follows the moved columns: name and checked have editors, id has none.
		assertEquals(Arrays.asList(true, true, false), Arrays.asList(table.isCellEditable(row, 0), table.isCellEditable(row, 1), table.isCellEditable(row, 2)));
		assertEquals("10001", table.getModel().getValueAt(row, 0));
	}
}
