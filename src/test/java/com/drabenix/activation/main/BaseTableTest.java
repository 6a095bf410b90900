package com.drabenix.activation.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseTableTest {

	private static void clickHeader(BaseTable table, int x) {
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
	}

	/** The values of a column from the top; each row's object still belongs to its first value. */
	private static List<Object> column(BaseTable table, int column) {
		List<Object> values = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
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
		assertEquals(Arrays.asList(null, 9, 10, "a", "b"), column(table, 0));
		clickHeader(table, 10);
		assertEquals(Arrays.asList("b", "a", 10, 9, null), column(table, 0));
		clickHeader(table, 100);
		assertEquals(Arrays.asList(1L, 10L, 100L, 20L, 9L), column(table, 1));
	}
}
